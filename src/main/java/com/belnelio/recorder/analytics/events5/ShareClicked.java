/*
 * Records the share_clicked analytics event with no parameters by handing null details to the
 * analytics object from RecorderApplication.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that share option has been selected.
 */
public class ShareClicked {

    public static final String EVENT_NAME = "share_clicked";

    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
