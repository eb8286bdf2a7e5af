package com.belnelio.recorder.events;

/**
 * Holds the folder path and file name of the missing file.
 */
public class FileNotFoundEvent {
    private String folderPath;
    private String fileName;

    public FileNotFoundEvent(String folderPath, String fileName) {
        this.folderPath = folderPath;
        this.fileName = fileName;
    }

}
