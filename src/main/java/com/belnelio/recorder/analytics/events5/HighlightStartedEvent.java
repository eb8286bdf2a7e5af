/*
 * Records the highlight_started analytics event, attaching the highlight type under highlight_type
 * only when it is one of the two known type constants.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Event that highlight has been started.
 */
public class HighlightStartedEvent {

    public static final String EVENT_NAME = "highlight_started";
    public static final String PARAM_TYPE = "highlight_type";

    public static final String TYPE_NORMAL = "type_normal";
    public static final String TYPE_TOGGLE = "type_toggle";

    public static void log(Context context, String type) {

        // unknown types are logged without the type parameter
        if (type == null || !(type.equals(TYPE_NORMAL) || type.equals(TYPE_TOGGLE))) {
            RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
            return;
        }

        // For example, log(context, TYPE_TOGGLE) sends a one-entry map {highlight_type:
        // type_toggle}, while a null or any other string takes the early return above and sends
        // null details.
        Map<String, Object> details = new HashMap<>();
        details.put(PARAM_TYPE, type);
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, details);
    }
}
