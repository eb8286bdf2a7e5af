/*
 * Provides the tag-entry page of UpdateRecordingDialog. It binds a text field, sets up the
 * dialog's title and buttons, and on Add passes the typed text to the dialog's OnClick callback
 * while clearing the field. Cancel is forwarded to the same callback, and the neutral button is
 * blanked and disabled.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;

/**
 * Layout for adding tag to recording/audio file.
 */

class AddTagLayout extends UpdateRecordingSubLayout {

    @BindView(R.id.tag_name)
    EditText tagName;

    /**
     * ButterKnife binds against the view field set up by the superclass constructor, so binding
     * has to come after super. The caller's TextWatcher sees every edit.
     */
    AddTagLayout(UpdateRecordingDialog parentDialog, ViewGroup parentViewGroupContainer, @LayoutRes int layout,
                        TextWatcher textWatcher) {
        super(parentDialog, parentViewGroupContainer, layout);
        ButterKnife.bind(this, view);
        tagName.addTextChangedListener(textWatcher);
    }

    /**
     * This only ever disables the button, for an empty field; it never re-enables it.
     */
    public void updateSaveState(Button saveButton) {
        if (tagName.getText().toString().length() == 0) {
            saveButton.setEnabled(false);
        }
    }

    public void setupButtons(AlertDialog mAlertDialog,
                             String title,
                             Button negativeButton,
                             Button neutralButton,
                             Button saveButton,
                             UpdateRecordingDialog.OnClick onClick) {
        // First set title
        super.setDialogTitle(mAlertDialog, title);

        // Button cancel
        neutralButton.setText("");
        // The neutral button is blanked and disabled because this page has no third action.
        neutralButton.setEnabled(false);
        negativeButton.setText(R.string.cancel);
        negativeButton.setEnabled(true);
        negativeButton.setOnClickListener(view -> {
            onCancelClicked(onClick, view);
        });

        // Save tagName.
        saveButton.setText(R.string.add);
        // Save starts enabled whatever the field holds, so an empty tag can still be submitted
        // unless updateSaveState later disables the button.
        saveButton.setEnabled(true);
        saveButton.setOnClickListener(view -> {
            onAddClicked(onClick, view);
        });
    }

    private static void onCancelClicked(UpdateRecordingDialog.OnClick onClick, View view) {
        onClick.onCancel();
    }

    private void onAddClicked(UpdateRecordingDialog.OnClick onClick, View view) {
        // The text is read before the field is cleared; reversing the order would always pass an
        // empty string. Clearing the field also fires the caller's TextWatcher.
        String tag = tagName.getText().toString();
        // Reset the entered tag name.
        tagName.setText(null);
        onClick.onTagSelected(tag);
    }

}
