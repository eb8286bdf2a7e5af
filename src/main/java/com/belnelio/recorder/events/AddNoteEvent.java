/*
 * Immutable message whose three values are fixed in the constructor and only read back through
 * getters, so a receiver can keep it without it changing later.
 */
package com.belnelio.recorder.events;

/**
 * Asks for a note with the given text at a position (ms) of a recording.
 */
public class AddNoteEvent {
    private final String recordingId;
    private final String text;
    private final int position;

    public AddNoteEvent(String recordingId, String text, int position) {
        this.recordingId = recordingId;
        this.text = text;
        this.position = position;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public String getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }
}
