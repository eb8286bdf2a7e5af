/*
 * Reports a visit to the tag management page as a visit_manage_tags_page event with a recording
 * count and a tags value. The no-argument overload runs the all-recordings query and takes the row
 * count plus the tag column of the first row. It then delegates to the full overload and closes
 * the cursor afterwards.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;
import android.database.Cursor;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;

import java.util.HashMap;
import java.util.Map;

public class VisitManageTagsPageEvent {
    public final static String EVENT_NAME = "visit_manage_tags_page";

    public final static String PARAM_NUMBER_OF_RECORDINGS = "number_of_recordings";
    public final static String PARAM_TAGS = "tags";


    public static void log(Context context, int noOfRecordings, String tags) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_NUMBER_OF_RECORDINGS, String.valueOf(noOfRecordings));
        params.put(PARAM_TAGS, tags);

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context) {
        Cursor cursor = RecorderContractHelper.queryAllRecordings(context);
        if (cursor != null && cursor.moveToFirst()) {
            // The count is the number of rows in the result, so it is at least 1 once moveToFirst
            // has succeeded.
            int noOfRecordings = cursor.getCount();
            String tags = cursor.getString(cursor.getColumnIndex("tag"));

            log(context, noOfRecordings, tags);
        }
        // The close sits outside the if, so an empty but non-null cursor is closed too.
        if (cursor != null) {
            cursor.close();
        }
    }
}
