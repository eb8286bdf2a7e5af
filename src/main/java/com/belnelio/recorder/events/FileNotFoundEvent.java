package com.belnelio.recorder.events;

/**
 * Holds the title (or path) and id of the recording whose file is missing.
 */
public class FileNotFoundEvent {
    private String titleOrPath;
    private String recordingId;

    public FileNotFoundEvent(String titleOrPath, String recordingId) {
        this.titleOrPath = titleOrPath;
        this.recordingId = recordingId;
    }

}
