/*
 * Holds a message string in a package-visible field that has no getter.
 */
package com.belnelio.recorder.events;

public class ShowToastOnRecorderActivityEvent {

    String message;

    public ShowToastOnRecorderActivityEvent(String message) {
        this.message = message;
    }
}
