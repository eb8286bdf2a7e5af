package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that recording data has been updated during recording.
 */
public class UpdateDataDuringRecording {

    public static final String EVENT_NAME = "updated_data_during_rec";

    /**
     * Logged with null details; what data changed is not part of the event.
     */
    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
