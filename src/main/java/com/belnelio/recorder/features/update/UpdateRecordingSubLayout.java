/*
 * Base for the dialog's three sub-screens. It inflates its layout against the container's context
 * without attaching it, and keeps the owning dialog along with that dialog's AlertDialog. The
 * AlertDialog is captured once at construction, so a sub-layout must be built after the dialog
 * exists, as onStart ensures. The constants mark the active screen in the dialog's arguments.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.LayoutRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

abstract class UpdateRecordingSubLayout {

    /**
     * The constants start at 1, so the default 0 from a missing key matches no screen.
     */
    public static final int MAIN_LAYOUT = 1;
    public static final int ATTACH_TAG_LAYOUT = 2;
    public static final int ADD_TAG_LAYOUT = 3;
    protected AlertDialog alertDialog;
    public View view;
    UpdateRecordingDialog dialog;

    UpdateRecordingSubLayout(
        UpdateRecordingDialog dialog,
        ViewGroup viewParent,
        @LayoutRes int layoutId
    ) {
        this.view =
            LayoutInflater.from(viewParent.getContext())
                          .inflate(layoutId, viewParent, false);
        this.dialog = dialog;
        this.alertDialog = dialog.getAlertDialog();
    }

    /**
     * Removing all children first leaves exactly one sub-screen visible. The view has no parent
     * until it is added here.
     */
    void attachTo(ViewGroup viewContainer) {
        viewContainer.removeAllViews();
        viewContainer.addView(view, 0);
    }

    public void setDialogTitle(AlertDialog dialog, String title) {
        dialog.setTitle(title);
    }

    public Button getNeutralButton(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
    }

    public Button getPositiveButton(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    public Button getNegativeButton(AlertDialog dialog) {
        return dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
    }
}
