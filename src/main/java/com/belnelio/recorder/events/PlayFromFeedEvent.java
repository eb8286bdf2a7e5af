/*
 * Carries a recording id given at construction; getRecordingId returns that same reference.
 */
package com.belnelio.recorder.events;

public class PlayFromFeedEvent {
    private String recordingId;

    public PlayFromFeedEvent(String recordingId) {
        this.recordingId = recordingId;
    }

    public String getRecordingId() {
        return recordingId;
    }
}
