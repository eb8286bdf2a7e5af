/*
 * Sends the file_format_pref analytics event with a preference's old and new values, using one
 * TypicalStateChangePreferenceEvent created when the class loads.
 */
package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

public class FileFormatPrefEvent {
    public static final String EVENT_NAME = "file_format_pref";

    public static TypicalStateChangePreferenceEvent typicalStateChangePreferenceEvent;

    static {
        typicalStateChangePreferenceEvent = new TypicalStateChangePreferenceEvent(EVENT_NAME);
    }

    public static void log(Context context, String oldState, String newState) {
        // Passes both states through unchanged; the delegate adds the pro flag.
        typicalStateChangePreferenceEvent.log(context, oldState, newState);
    }
}
