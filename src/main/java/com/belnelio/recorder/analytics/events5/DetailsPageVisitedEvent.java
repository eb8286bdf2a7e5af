package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that details page of a recording has been visited.
 */
public class DetailsPageVisitedEvent {

    public static final String EVENT_NAME = "details_page_visited";

    /**
     * Logs the event name alone, passing null instead of a details map.
     */
    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
