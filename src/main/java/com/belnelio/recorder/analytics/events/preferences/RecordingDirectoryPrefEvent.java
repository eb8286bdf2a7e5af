/*
 * Sends the recording_directory_pref analytics event with a preference's old and new values, via
 * one TypicalStateChangePreferenceEvent created when the class loads.
 */
package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

public class RecordingDirectoryPrefEvent {
    public static final String EVENT_NAME = "recording_directory_pref";

    public static TypicalStateChangePreferenceEvent typicalStateChangePreferenceEvent;

    static {
        typicalStateChangePreferenceEvent = new TypicalStateChangePreferenceEvent(EVENT_NAME);
    }

    public static void log(Context context, String oldState, String newState) {
        // Forwards both states as given; the shared instance attaches the pro flag.
        typicalStateChangePreferenceEvent.log(context, oldState, newState);
    }
}
