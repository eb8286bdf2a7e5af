/*
 * Carries one file name string, set at construction and read through getFileName.
 */
package com.belnelio.recorder.events;

public class DoneRecordingEvent {
    String fileName;

    public DoneRecordingEvent(String s) {
        this.fileName = s;
    }

    public String getFileName() {
        return fileName;
    }
}
