/*
 * Sends the sync_pref analytics event with the old and new preference values, delegating to one
 * TypicalStateChangePreferenceEvent created at class load.
 */
package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

public class SyncPrefEvent {
    public static final String EVENT_NAME = "sync_pref";

    public static TypicalStateChangePreferenceEvent typicalStateChangePreferenceEvent;

    static {
        typicalStateChangePreferenceEvent = new TypicalStateChangePreferenceEvent(EVENT_NAME);
    }

    public static void log(Context context, String oldState, String newState) {
        // Passes both states through unchanged; the delegate attaches the pro flag.
        typicalStateChangePreferenceEvent.log(context, oldState, newState);
    }
}
