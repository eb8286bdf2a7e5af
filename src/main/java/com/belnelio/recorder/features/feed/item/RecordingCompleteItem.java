/*
 * Pairs a recording summary with the id of one recording. The Recording object itself is attached
 * later through setRecording.
 */
package com.belnelio.recorder.features.feed.item;

import com.belnelio.schema.recording.Recording;

/**
 * Does not override equals, so DiffUtil matches two instances only when they are the same object.
 */
public class RecordingCompleteItem extends BaseFeedItem{
    private AllRecordingInfoItem recordingInfo;
    /**
     * May stay null: the constructor sets only the id, and FeedInfoProvider.getRecordingById may
     * return null.
     */
    private Recording recording;
    private String recordingId;

    public RecordingCompleteItem(AllRecordingInfoItem recordingInfo, String recordingId) {
        this.recordingInfo = recordingInfo;
        this.recordingId = recordingId;
    }

    public AllRecordingInfoItem getRecordingInfo() {
        return recordingInfo;
    }

    public Recording getRecording() {
        return recording;
    }

    public void setRecording(Recording recording) {
        this.recording = recording;
    }

    public String getRecordingId() {
        return recordingId;
    }
}
