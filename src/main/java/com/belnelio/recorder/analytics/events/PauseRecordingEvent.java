/*
 * Reports a paused recording as a pause_recording event carrying the recording id and format, both
 * stored as strings.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

public class PauseRecordingEvent {
    public final static String EVENT_NAME = "pause_recording";

    public final static String PARAM_ID = "id";
    public final static String PARAM_FORMAT = "format";


    public static void log(Context context, int recordingId, String format) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, String.valueOf(recordingId));
        // String.valueOf on a null format stores the text "null" rather than a null value.
        params.put(PARAM_FORMAT, String.valueOf(format));

        RecorderApplication.getAnalytics(context.getApplicationContext()).logEvent(context, EVENT_NAME, params);
    }
}
