/*
 * Reports a theme change as a change_theme event, passing null instead of a parameter map.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

public class ChangeThemeEvent {
    public final static String EVENT_NAME = "change_theme";

    public final static String PARAM_THEME_ID = "theme_id";


    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
