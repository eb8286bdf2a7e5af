/*
 * Logs the visit_settings_android_wear_pref analytics event by handing the context to a single
 * TypicalProOnlyPrefEvent that is built once, statically, with that event name.
 */
package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

public class VisitSettingsAndroidWearEvent {
    public static final String EVENT_NAME = "visit_settings_android_wear_pref";

    public static TypicalProOnlyPrefEvent typicalProOnlyPrefEvent = new TypicalProOnlyPrefEvent(EVENT_NAME);

    /**
     * Log a {@code visit_settings_android_wear_pref} event.
     */
    public static void log(Context context) {
        typicalProOnlyPrefEvent.log(context);
    }
}
