/*
 * Reports a finished recording through the Bundle-based path as stop_recording_value, keeping the
 * values typed and adding a numeric value entry.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;
import android.os.Bundle;

import com.belnelio.recorder.RecorderApplication;

public class StopRecordingEventWithValue {
    public final static String EVENT_NAME = "stop_recording_value";

    public final static String PARAM_ID = "id";
    public final static String PARAM_FORMAT = "format";
    public final static String PARAM_DURATION = "duration";


    public static void log(Context context, int id, String format, long duration) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_ID, id);
        bundle.putString(PARAM_FORMAT, format);
        // Integer division truncates before abs, so 5999 gives 5 and -2500 gives 2.
        bundle.putLong(PARAM_DURATION, Math.abs(duration / 1000)); // Milliseconds converted to seconds.
        // The same whole-second count is stored again as a double under value, so 5999 gives 5.0.
        bundle.putDouble("value", Math.abs(duration / 1000));

        RecorderApplication.getAnalytics(context).logEventBundle(context, EVENT_NAME, bundle);
    }
}
