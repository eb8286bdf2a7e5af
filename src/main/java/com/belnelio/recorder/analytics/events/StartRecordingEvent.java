/*
 * Builds the parameter map for one analytics event and hands it, with the event name, to the
 * analytics object the application returns for the given context. Null id or format values are not
 * filtered out.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

public class StartRecordingEvent {
    public final static String EVENT_NAME = "start_recording";

    public final static String PARAM_ID = "id";
    public final static String PARAM_FORMAT = "format";


    public static void log(Context context, String id, String format) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, id);
        params.put(PARAM_FORMAT, format);

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }
}
