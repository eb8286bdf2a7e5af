/*
 * Records the edit_clicked analytics event, without parameters, through the analytics object that
 * RecorderApplication returns for the given context.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that Edit button has been clicked.
 */
public class EditClickedEvent {

    public static final String EVENT_NAME = "edit_clicked";

    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
