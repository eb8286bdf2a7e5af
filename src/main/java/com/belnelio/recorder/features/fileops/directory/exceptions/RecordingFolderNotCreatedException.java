/*
 * Checked exception with an optional detail message, so code that throws it must declare it or
 * catch it.
 */
package com.belnelio.recorder.features.fileops.directory.exceptions;

public class RecordingFolderNotCreatedException extends Exception {
    public RecordingFolderNotCreatedException() {
        super();
    }

    public RecordingFolderNotCreatedException(String message) {
        super(message);
    }
}
