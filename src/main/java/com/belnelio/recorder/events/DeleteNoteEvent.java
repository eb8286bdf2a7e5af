/*
 * Immutable carrier of two ids that are fixed at construction and read back through getters;
 * neither id is checked for null.
 */
package com.belnelio.recorder.events;

/**
 * Asks the screen showing a recording's notes to delete one note.
 */
public class DeleteNoteEvent {
    private final String recordingId;
    private final String noteId;

    public DeleteNoteEvent(String recordingId, String noteId) {
        this.recordingId = recordingId;
        this.noteId = noteId;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public String getNoteId() {
        return noteId;
    }
}
