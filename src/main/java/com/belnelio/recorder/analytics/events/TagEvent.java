/*
 * Reports tagging of a recording as a tag event with the recording id, converted to a string, and
 * the tags text, both handed to the application's analytics object.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

public class TagEvent {
    public final static String EVENT_NAME = "tag";

    public final static String PARAM_ID = "id";
    public final static String PARAM_TAGS = "tags";


    public static void log(Context context, int recordingId, String tags) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, String.valueOf(recordingId));
        params.put(PARAM_TAGS, tags);

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }
}
