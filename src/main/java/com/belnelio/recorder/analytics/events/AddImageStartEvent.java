/*
 * Reports the start of adding images to a recording as an add_image_start event carrying id,
 * format, tag text and duration. The short overload takes the duration from its caller. It reads
 * format and tag from the audio content URI row whose _ID matches the id, then delegates to the
 * full overload, which turns id and duration into strings before logging.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;
import android.database.Cursor;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderProvider;

import java.util.HashMap;
import java.util.Map;

public class AddImageStartEvent {
    public final static String EVENT_NAME = "add_image_start";

    public final static String PARAM_ID = "id";
    public final static String PARAM_FORMAT = "format";
    public final static String PARAM_TAGS = "tags";
    public final static String PARAM_DURATION = "duration";


    public static void log(Context context, int id, String format, String tags, long duration) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, String.valueOf(id));
        params.put(PARAM_FORMAT, format);
        params.put(PARAM_TAGS, tags);
        params.put(PARAM_DURATION, String.valueOf(duration));

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context, int id, long duration) {
        Cursor cursor = context.getContentResolver().query(RecorderProvider.audioUri, null,
                "_ID = ?", new String[]{String.valueOf(id)}, null);

        // When no row matches the id, nothing is logged.
        if (cursor.moveToFirst()) {
            String tag = cursor.getString(cursor.getColumnIndex("tag"));
            String format = cursor.getString(cursor.getColumnIndex("format"));

            log(context, id, format, tag, duration);
        }
    }
}
