/*
 * Records the share_shared analytics event with no parameters, using the analytics object that
 * RecorderApplication returns for the context.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that something has actually been shared.
 */
public class ShareSharedEvent {

    public static final String EVENT_NAME = "share_shared";

    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
