/*
 * Records the note_added analytics event with a null details map, so it is sent with no
 * parameters.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that a note has been added.
 */
public class NoteAddedEvent {

    public static final String EVENT_NAME = "note_added";

    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
