/*
 * Shows a short toast saying whether a note update succeeded or failed. It takes the application
 * and strings from the NotesViewModel in viewModel, which must be set before any callback arrives,
 * and it ignores the failure's Throwable.
 */
package com.belnelio.recorder.features.recordingdetail.viewmodel;

import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.notes.NotesManager;

class UpdateNoteListener implements NotesManager.OnNoteUpdatedListener {
    NotesViewModel viewModel;
    @Override
    public void onUpdated() {
        Toast.makeText(viewModel.getApplication(),
                viewModel.getApplication().getString(R.string.update_notes_success),
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onUpdateFailed(Throwable t) {
        Toast.makeText(viewModel.getApplication(),
                viewModel.getApplication().getString(R.string.update_notes_failed),
                Toast.LENGTH_SHORT)
                .show();
    }
}
