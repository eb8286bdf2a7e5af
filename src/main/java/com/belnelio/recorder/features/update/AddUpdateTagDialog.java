/*
 * Shows one dialog fragment for both creating a tag and renaming one, with the mode set by the
 * "update" argument. onCreateDialog inflates the tag layout, prefills it with the tag_name
 * argument, and asks DialogCreator for either the rename or the add dialog with the matching click
 * listener. On click, the entered text goes to GlobalTagsManager.updateTag or createNewTag, and
 * the success callback logs an analytics event only while the fragment still has a context.
 * Failures are ignored.
 */
package com.belnelio.recorder.features.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.NewTagAddedEvent;
import com.belnelio.recorder.analytics.event6.TagUpdatedEvent;
import com.belnelio.recorder.data.tags.GlobalTagsManager;
import com.belnelio.recorder.data.tags.RecordingTagsManager;
import com.belnelio.recorder.ui.dialogs.DialogCreator;

/**
 * Dialog fragment for adding and updating tag names.
 */

public class AddUpdateTagDialog extends DialogFragment {

    public static final String TAG = AddUpdateTagDialog.class.getSimpleName();

    /**
     * Bound by createView each time the dialog is built.
     */
    @BindView(R.id.tag_name)
    EditText tagName;

    public static AddUpdateTagDialog newInstance() {
        AddUpdateTagDialog dialog = new AddUpdateTagDialog();
        // Add mode has no id and no name, so getTagId returns null and the field starts empty.
        Bundle arguments = createArguments(false, null, null);
        dialog.setArguments(arguments);
        return dialog;
    }

    public static AddUpdateTagDialog newInstanceForUpdate(@NonNull String tagId, @NonNull String tagName) {
        AddUpdateTagDialog dialog = new AddUpdateTagDialog();
        Bundle arguments = createArguments(true, tagId, tagName); // Passing true as update is invoked.
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Null values are left out of the bundle. For example, createArguments(false, null, null)
     * holds only update=false, so getTagName falls back to "" and getTagId returns null.
     */
    public static Bundle createArguments(boolean update, String tagId, String tagName) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("update", update);
        if (tagName != null) {
            arguments.putString("tag_name", tagName);
        }
        if (tagId != null) {
            arguments.putString("tag_id", tagId);
        }
        return arguments;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        if (isUpdate()) {
            return DialogCreator.createRenameTagDialog(getContext(),
                            createView(),
                            createTagUpdateListener());
        } else {
            return DialogCreator.createAddTagDialog(getContext(),
                            createView(),
                            createTagCreateListener());
        }
    }

    private void onCreateTagClicked(DialogInterface dialog, int which) {
        // The entered text is read when the button is clicked. The callback reads the field again
        // for its length, so it sees whatever the field holds at that later moment.
        GlobalTagsManager.createNewTag(
                RecorderApplication.getValues(getContext()),
                getContext(),
                getEnteredTagName(),
                new RecordingTagsManager.OnTagCreatedListener() {
                    @Override
                    public void onTagCreated(String id) {
                        // The callback can arrive after the fragment has detached, and then
                        // getContext is null and nothing is logged.
                        if (getContext() != null) {
                            NewTagAddedEvent.log(getContext().getApplicationContext(),
                                    getEnteredTagName().length(),
                                    id);
                        }
                    }

                    @Override
                    public void onTagCreateFailed(Throwable throwable) {

                    }
                }
        );
    }

    private DialogInterface.OnClickListener createTagCreateListener() {
        return (dialog, which) -> {
            onCreateTagClicked(dialog, which);
        };
    }

    private void onUpdateTagClicked(DialogInterface dialog, int which) {
        // The tag id comes from the arguments and is only set when the dialog was made with
        // newInstanceForUpdate.
        GlobalTagsManager.updateTag(RecorderApplication.getValues(getContext()),
                                    getContext(),
                                    getTagId(),
                                    getEnteredTagName(),
                                    new RecordingTagsManager.OnTagUpdatedListener() {
                                        @Override
                                        public void onTagUpdated() {
                                            if (getContext() != null) {
                                                TagUpdatedEvent.log(getContext().getApplicationContext(),
                                                        getEnteredTagName().length(),
                                                        getTagId());
                                            }
                                        }

                                        @Override
                                        public void onTagUpdateFailed(Throwable throwable) {

                                        }
                                    });
    }

    private DialogInterface.OnClickListener createTagUpdateListener() {
        return (dialog, which) -> {
            onUpdateTagClicked(dialog, which);
        };
    }


    public View createView() {
        // Also binds tagName, so getEnteredTagName only works after this has run; it prefills with
        // "" in add mode.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_dialog, null);
        ButterKnife.bind(this, view);
        tagName.setText(getTagName());

        return view;
    }

    public boolean isUpdate() {
        // A missing "update" key reads as false, which means add mode.
        return getArguments().getBoolean("update");
    }

    public String getTagId() {
        return getArguments().getString("tag_id");
    }

    public String getTagName() {
        return getArguments().getString("tag_name", "");
    }

    public String getEnteredTagName() {
        return tagName.getText().toString();
    }
}
