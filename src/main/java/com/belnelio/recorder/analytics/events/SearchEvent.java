/*
 * Reports a search as a search event whose one parameter is the term passed in, handed unchanged
 * to the application's analytics object.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

public class SearchEvent {
    public final static String EVENT_NAME = "search";

    public final static String PARAM_TERM = "term";


    public static void log(Context context, String term) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_TERM, term);

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }
}
