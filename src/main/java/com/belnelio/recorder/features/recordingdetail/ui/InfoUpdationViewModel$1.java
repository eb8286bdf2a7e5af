/*
 * Callback for tag creation. Its context and recordingId fields must be filled in before it fires.
 * On success it hands the new tag id to RecordingTagsManager; on failure it only writes a debug
 * log under the view model's tag.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.tags.RecordingTagsManager;

import timber.log.Timber;

// Attaches a newly created tag to the recording
class InfoUpdationViewModel$1 implements RecordingTagsManager.OnTagCreatedListener {
    Context context;
    String recordingId;
    
    InfoUpdationViewModel$1() {}
    
    @Override
    public void onTagCreated(String id) {
        RecordingTagsManager.addTagToRecording(RecorderApplication.getValues(this.context), this.context, this.recordingId, id, null);
    }
    
    @Override
    public void onTagCreateFailed(Throwable t) {
        Timber.tag(InfoUpdationViewModel.TAG).d(t, "Failed to create tag");
    }
}
