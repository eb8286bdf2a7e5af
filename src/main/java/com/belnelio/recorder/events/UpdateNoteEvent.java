/*
 * Holds the note's ids, content and position in package-private fields with no getters, so only
 * code in this package can read them.
 */
package com.belnelio.recorder.events;

/**
 * Posted after a note was stored with new content or position.
 */
public class UpdateNoteEvent {
    String recordingId;
    String noteId;
    String content;
    int position;

    public UpdateNoteEvent(String recordingId, String noteId, String content, int position) {
        this.recordingId = recordingId;
        this.noteId = noteId;
        this.content = content;
        this.position = position;
    }
}
