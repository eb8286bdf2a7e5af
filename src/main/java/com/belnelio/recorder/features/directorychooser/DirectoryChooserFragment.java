/*
 * Shows a dialog that walks the file system one folder at a time and reports the chosen path
 * through a static listener. onCreateDialog builds the list, the buttons and the adapter over
 * folderNames, then calls changeDirectory, which refills that list and retitles the dialog on
 * every move. The "Select", "Cancel" and back or outside-tap paths each call the listener once,
 * and only when one has been set.
 */
package com.belnelio.recorder.features.directorychooser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belnelio.recorder.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog for choosing the recording directory. It lists the folders of the current directory,
 * ".." goes up one level, "New folder" creates and opens a folder with the given name, and
 * "Select" reports the current directory to the interaction listener.
 */
public class DirectoryChooserFragment extends DialogFragment {

    /**
     * Bundle key for the name of the folder that "New folder" creates.
     */
    private static final String ARG_NEW_DIRECTORY_NAME = "new_directory_name";
    /**
     * Bundle key for the path shown when the dialog opens.
     */
    private static final String ARG_INITIAL_DIRECTORY = "initial_directory";
    /**
     * The list entry that moves up one level; changeDirectory adds it only when a parent exists.
     */
    private static final String PARENT = "..";

    /**
     * Static, as CommonPreferenceFragment sets it again before every show.
     */
    private static OnFragmentInteractionListener interactionListener;

    /**
     * The folder on screen; the select button reports it, and the list and title are rebuilt from
     * it.
     */
    private File currentDirectory;
    /**
     * The adapter wraps this same list, so changeDirectory edits it in place and only needs
     * notifyDataSetChanged.
     */
    private final List<String> folderNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static DirectoryChooserFragment newInstance(String newDirectoryName, String initialDirectory) {
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NEW_DIRECTORY_NAME, newDirectoryName);
        args.putString(ARG_INITIAL_DIRECTORY, initialDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    public static void setInteractionListener(OnFragmentInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The initial path must be in the arguments; a null string makes the File constructor
        // throw NullPointerException.
        currentDirectory = new File(getArguments().getString(ARG_INITIAL_DIRECTORY));
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, folderNames);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                String name = folderNames.get(position);
                // ".." resolves to the parent and any other entry to a child folder; the null
                // check guards the parent lookup.
                File next = PARENT.equals(name) ? currentDirectory.getParentFile() : new File(currentDirectory, name);
                if (next != null) {
                    changeDirectory(next);
                }
            }
        });

        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(currentDirectory.getPath())
                .setView(listView)
                .setPositiveButton(R.string.directory_chooser_select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (interactionListener != null) {
                            interactionListener.onDirectoryChosen(currentDirectory.getAbsolutePath());
                        }
                    }
                })
                .setNeutralButton(R.string.directory_chooser_new_folder, null)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (interactionListener != null) {
                            interactionListener.onChooserCancelled();
                        }
                    }
                })
                .create();
        // The new-folder button keeps the dialog open, so it is wired once the buttons exist.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        // The folder name comes from the arguments; an existing folder is simply
                        // opened, and if mkdirs fails the dialog stays where it was.
                        File newDirectory = new File(currentDirectory, getArguments().getString(ARG_NEW_DIRECTORY_NAME));
                        if (newDirectory.isDirectory() || newDirectory.mkdirs()) {
                            changeDirectory(newDirectory);
                        }
                    }
                });
            }
        });
        // Must run after the adapter exists, since changeDirectory notifies it; getDialog() is
        // still null here, so the builder title covers the first path.
        changeDirectory(currentDirectory);
        return dialog;
    }

    private void changeDirectory(File directory) {
        currentDirectory = directory;
        folderNames.clear();
        // At a root such as "/", getParentFile is null, so no ".." entry is shown.
        if (directory.getParentFile() != null) {
            folderNames.add(PARENT);
        }
        // listFiles returns null for an unreadable folder, which leaves only ".." in the list.
        File[] children = directory.listFiles();
        if (children != null) {
            // File sorts by path string, so upper case comes first: "Music" is listed before
            // "audio".
            Arrays.sort(children);
            for (File child : children) {
                // Plain files and hidden folders, such as ".cache", are left out.
                if (child.isDirectory() && !child.isHidden()) {
                    folderNames.add(child.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Skipped while the dialog is still being built; later moves retitle the dialog with the
        // new path.
        if (getDialog() != null) {
            getDialog().setTitle(directory.getPath());
        }
    }

    /**
     * Back press or a tap outside the dialog lands here; the Cancel button has its own listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (interactionListener != null) {
            interactionListener.onChooserCancelled();
        }
    }

    public interface OnFragmentInteractionListener {

        void onDirectoryChosen(String directory);

        void onChooserCancelled();
    }
}
