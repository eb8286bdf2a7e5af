/*
 * Records the image_added analytics event with no parameters by passing a null details map to the
 * application's analytics object.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that an image has been added.
 */
public class AddImageEvent {

    public static final String EVENT_NAME = "image_added";

    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
