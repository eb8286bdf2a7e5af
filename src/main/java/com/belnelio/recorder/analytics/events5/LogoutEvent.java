/*
 * Records the logout analytics event with a logout_type parameter chosen from the boolean flag.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Event that logout has been tapped.
 */
public class LogoutEvent {

    public static final String EVENT_NAME = "logout";
    public static final String PARAM_TYPE = "logout_type";
    public static final String TYPE_DELETE = "type_delete";
    public static final String TYPE_RETAIN = "type_retain";

    public static void log(Context context, boolean delete) {
        Map<String, Object> details = new HashMap<>();
        // Every call carries exactly one parameter: true maps to type_delete and false to
        // type_retain, so no logout is sent without a type.
        details.put(PARAM_TYPE, delete ? TYPE_DELETE : TYPE_RETAIN);
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, details);
    }
}
