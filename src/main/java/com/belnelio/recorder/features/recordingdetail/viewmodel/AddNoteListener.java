/*
 * Shows a short toast saying whether adding a note succeeded or failed. It reads the application
 * and its strings through the NotesViewModel in viewModel, so that field must be set before either
 * callback runs. Only success is also logged, under NotesViewModel's tag.
 */
package com.belnelio.recorder.features.recordingdetail.viewmodel;

import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.notes.NotesManager;

import timber.log.Timber;

class AddNoteListener implements NotesManager.OnNoteAddedListener {
    NotesViewModel viewModel;
    @Override
    public void onAdded(String id) {
        Timber.tag(NotesViewModel.TAG).i("onNoteAddedSuccessfully:");
        Toast.makeText(viewModel.getApplication(),
                viewModel.getApplication().getString(R.string.add_notes_success),
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onAddFailed(Throwable t) {
        Toast.makeText(viewModel.getApplication(),
                viewModel.getApplication().getString(R.string.add_notes_failed),
                Toast.LENGTH_SHORT)
                .show();
    }
}
