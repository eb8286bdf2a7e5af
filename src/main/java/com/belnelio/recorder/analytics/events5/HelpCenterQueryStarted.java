package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that sending a query to help center is started.
 */
public class HelpCenterQueryStarted {

    public static final String EVENT_NAME = "help_center_query_started";

    /**
     * Logged with null details, so no parameters accompany the event name.
     */
    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
