// Stand-in for com.google.firebase.storage.StorageException (firebase-storage): why a storage task failed.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {

    public static final int ERROR_UNKNOWN = -13000;
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;

    StorageException(int errorCode, String message, Throwable cause) {
        // The code is only appended to the message; the library has getErrorCode.
        super(message + " (error " + errorCode + ")", cause);
    }
}
