/*
 * Carries a message string fixed at construction and returned by getMessage.
 */
package com.belnelio.recorder.events;

public class OpenUpdateDialogEvent {
    String message;
    public OpenUpdateDialogEvent(String message) {
        this.message = message;}

    public String getMessage() {
        return message;
    }
}
