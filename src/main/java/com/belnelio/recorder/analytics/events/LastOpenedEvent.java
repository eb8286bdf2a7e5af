/*
 * Reports a last_opened event through the Bundle-based logging path, sending the time as a long
 * and whether a dismiss happened as an int.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;
import android.os.Bundle;

import com.belnelio.recorder.RecorderApplication;

public class LastOpenedEvent {
    public final static String EVENT_NAME = "last_opened";

    public final static String PARAM_TIME = "time";
    public final static String PARAM_DISMISSED_CLICK = "dismissed_clicked";

    public final static int DISMISSED_CLICKED = 1;
    public final static int DISMISSED_NOT_CLICKED = 0;


    public static void log(Context context, long time, boolean isDismiss) {
        Bundle bundle = new Bundle();
        bundle.putLong(PARAM_TIME, time);
        // The boolean becomes 1 for true and 0 for false, so isDismiss true stores 1 under
        // dismissed_clicked.
        bundle.putInt(PARAM_DISMISSED_CLICK, isDismiss ? DISMISSED_CLICKED : DISMISSED_NOT_CLICKED);
        RecorderApplication.getAnalytics(context).logEventBundle(context, EVENT_NAME, bundle);
    }
}
