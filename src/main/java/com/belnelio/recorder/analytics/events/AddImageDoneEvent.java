/*
 * Reports that images were added to a recording, sending the recording's id, format, tag text,
 * duration and image count as an add_image_done event to the application's analytics object. A
 * caller either supplies every value or passes only the recording id and image count. In the
 * second case the recording row is read first and the full overload does the sending. Every value
 * goes into the parameter map as text.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;
import android.database.Cursor;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;

import java.util.HashMap;
import java.util.Map;

public class AddImageDoneEvent {
    public final static String EVENT_NAME = "add_image_done";

    public final static String PARAM_ID = "id";
    public final static String PARAM_FORMAT = "format";
    public final static String PARAM_TAGS = "tags";
    public final static String PARAM_DURATION = "duration";
    public final static String PARAM_NUMBER_OF_IMAGES = "number_of_images";


    /**
     * Ints are turned into strings with String.valueOf, so id 7 with 3 images is sent as "7" and
     * "3".
     */
    public static void log(Context context, int id, String format, String tags, String duration, int numberOfImages) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, String.valueOf(id));
        params.put(PARAM_FORMAT, format);
        params.put(PARAM_TAGS, tags);
        params.put(PARAM_DURATION, duration);
        params.put(PARAM_NUMBER_OF_IMAGES, String.valueOf(numberOfImages));

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context, int recordingId, int numberOfImages) {
        Cursor cursor = RecorderContractHelper.queryRecordingById(context, recordingId);

        // A null cursor or an empty result sends no event, and only the first row is read.
        if (cursor != null && cursor.moveToFirst()) {
            String tag = cursor.getString(cursor.getColumnIndex("tag"));
            String format = cursor.getString(cursor.getColumnIndex("format"));
            // The duration column is read as a long and then passed on as its decimal string, so
            // 4200 is sent as "4200".
            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
            log(context, recordingId, format, tag, String.valueOf(duration), numberOfImages);
        }
    }
}
