/*
 * Sends the visit_settings_core_audio_pref analytics event through a shared
 * TypicalProOnlyPrefEvent, which adds only the pro flag.
 */
package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

public class VisitSettingsCoreAudioEvent {
    public static final String EVENT_NAME = "visit_settings_core_audio_pref";

    public static TypicalProOnlyPrefEvent typicalProOnlyPrefEvent;

    static {
        typicalProOnlyPrefEvent = new TypicalProOnlyPrefEvent(EVENT_NAME);
    }

    public static void log(Context context) {
        // Takes only a context; the one parameter sent is the pro flag.
        typicalProOnlyPrefEvent.log(context);
    }
}
