/*
 * Reports a rename as a rename event with the recording id and format. The id-only overload reads
 * the format from the first row of the recording-by-id query and delegates to the full overload.
 * It closes the cursor in a finally block, so the cursor is released even if reading the row or
 * logging throws.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;
import android.database.Cursor;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;

import java.util.HashMap;
import java.util.Map;

public class RenameEvent {
    public final static String EVENT_NAME = "rename";

    public final static String PARAM_ID = "id";
    public final static String PARAM_FORMAT = "format";


    public static void log(Context context, int id, String format) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, String.valueOf(id));
        params.put(PARAM_FORMAT, format);

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context, int id) {
        Cursor cursor = RecorderContractHelper.queryRecordingById(context, id);

        try {
            // A null cursor or an empty result means no event, but the close still runs for a
            // non-null cursor.
            if (cursor != null && cursor.moveToFirst()) {
                String format = cursor.getString(cursor.getColumnIndex("format"));
                log(context, id, format);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
