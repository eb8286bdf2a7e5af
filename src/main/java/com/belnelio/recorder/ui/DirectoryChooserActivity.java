/*
 * Runs as a dialog-only screen: onCreate shows a prompt saying the folder cannot be accessed, and
 * DirectoryChooserCallback handles the prompt's buttons. The activity also receives the directory
 * chooser's result, saving a chosen path or simply finishing on cancel.
 */
package com.belnelio.recorder.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.dialogs.builder.DialogBuilder;
import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.FileNameFormatter;

import directorychooser.library.dialog.chooser.DirectoryChooserDialog;
import directorychooser.library.dialog.chooser.OnDirectoryChosenListener;

/**
 * Select the directory to store the file
 */
public class DirectoryChooserActivity extends Activity implements OnDirectoryChosenListener {

    /**
     * Base directory
     */
    String currentPath;
    /**
     * Dialog that appears
     */
    DirectoryChooserDialog dialog;

    /**
     * Shows a dialog offering to choose another folder
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentPath = Environment.getExternalStorageDirectory().getPath();

        DialogBuilder dialogBuilder =
                new DialogBuilder(this)
                        .title(getString(R.string.unable_to_access_dir))
                        .content(getString(R.string.unable_to_access_dir_details))
                        .positiveText(getString(R.string.choose_another_folder))
                        .negativeText(android.R.string.cancel)
                        .neutralText(R.string.contact_us)
                        .callback(new DirectoryChooserCallback(this));
        dialogBuilder.show();
    }

    /**
     * Callback when completed
     *
     * @param path path
     */
    @Override
    public void onDirectoryChosen(String path) {
        AnalyticsTracker.trackEvent(this, "dir_activityStep2Selected");

        Toast.makeText(this, String.format(getString(R.string.directory_changed_to), path),
                Toast.LENGTH_SHORT).show();

        // The path is saved through FileNameFormatter before the dialog is dismissed and the
        // activity finished, so the new directory is stored even though this screen closes right
        // after.
        FileNameFormatter.saveDirectory(path);

        // dialog is non-null only if something outside onCreate assigned it, so the check avoids a
        // NullPointerException when no chooser dialog is held.
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    /**
     * Cancel event
     */
    @Override
    public void onChooserCancelled() {
        // Cancelling saves nothing, so the stored directory stays as it was.
        AnalyticsTracker.trackEvent(this, "dir_activityStep2Cancel");
        finish();
    }
}
