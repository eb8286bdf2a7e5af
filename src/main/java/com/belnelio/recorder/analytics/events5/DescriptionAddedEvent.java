package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that a description has been added to the recording.
 */
public class DescriptionAddedEvent {

    public static final String EVENT_NAME = "description_added";

    /**
     * No parameters are attached; the details map passed along is null.
     */
    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
