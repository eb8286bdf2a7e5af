/*
 * Holds an error code and message from construction. Only the message is exposed, through
 * getErrorMessage.
 */
package com.belnelio.recorder.events;

public class VerificationFailure {
    private int errorCode;
    private String errorMessage;

    public VerificationFailure(int error, String message) {
        errorCode = error;
        errorMessage = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
