package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that copy option in share menu has been selected.
 */
public class ShareCopied {

    public static final String EVENT_NAME = "share_copied";

    /**
     * Covers only the copy action from the share menu; no parameters are attached.
     */
    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
