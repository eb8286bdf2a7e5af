/*
 * Reports a finished recording as a stop_recording event carrying the id, format and duration. The
 * id and duration are converted to strings, so id 12 and duration 5000 become "12" and "5000".
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

public class StopRecordingEvent {
    public final static String EVENT_NAME = "stop_recording";

    public final static String PARAM_ID = "id";
    public final static String PARAM_FORMAT = "format";
    public final static String PARAM_DURATION = "duration";


    public static void log(Context context, int id, String format, long duration) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, String.valueOf(id));
        params.put(PARAM_FORMAT, format);
        params.put(PARAM_DURATION, String.valueOf(duration));

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }
}
