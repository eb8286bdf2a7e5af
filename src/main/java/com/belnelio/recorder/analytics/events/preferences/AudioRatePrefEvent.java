/*
 * Sends the audiorate_pref analytics event with a preference's old and new values, through one
 * TypicalStateChangePreferenceEvent created at class load.
 */
package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

public class AudioRatePrefEvent {
    public static final String EVENT_NAME = "audiorate_pref";

    public static TypicalStateChangePreferenceEvent typicalStateChangePreferenceEvent;

    static {
        typicalStateChangePreferenceEvent = new TypicalStateChangePreferenceEvent(EVENT_NAME);
    }

    public static void log(Context context, String oldState, String newState) {
        // Forwards both states unchanged; the shared instance adds the pro flag before sending.
        typicalStateChangePreferenceEvent.log(context, oldState, newState);
    }
}
