/*
 * Wraps a message string. showLongToast posts a new instance as sticky on the default EventBus, so
 * subscribers that register later still receive the latest one.
 */
package com.belnelio.recorder.events;

import org.greenrobot.eventbus.EventBus;

public class ShowLongToastOnRecorderActivityEvent {

    String message;

    public ShowLongToastOnRecorderActivityEvent(String message) {
        this.message = message;
    }

    public static void showLongToast(String message) {
        EventBus.getDefault().postSticky(new ShowLongToastOnRecorderActivityEvent(message));
    }
}
