/*
 * Checked exception with an optional detail message; any method that throws it must declare it,
 * and its callers must catch or declare it.
 */
package com.belnelio.recorder.features.fileops.directory.exceptions;

public class ExternalStorageNotMountedException extends Exception {
    public ExternalStorageNotMountedException() {
        super();
    }

    public ExternalStorageNotMountedException(String message) {
        super(message);
    }
}
