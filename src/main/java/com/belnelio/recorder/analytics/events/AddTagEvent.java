/*
 * Reports that a tag was added, sending the new tag's name with a tags value as an add_tag event.
 * The one-argument overload takes that tags value from the tag column of the first row returned by
 * the all-recordings query.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;
import android.database.Cursor;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;

import java.util.HashMap;
import java.util.Map;

public class AddTagEvent {
    public final static String EVENT_NAME = "add_tag";

    public final static String PARAM_TAGS = "tags";
    public final static String PARAM_TAG_NAME = "tag_name";


    public static void log(Context context, String tags, String tagName) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_TAGS, tags);
        params.put(PARAM_TAG_NAME, tagName);

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context, String tagName) {
        Cursor cursor = RecorderContractHelper.queryAllRecordings(context);

        // A null cursor or an empty result sends no event.
        if (cursor != null && cursor.moveToFirst()) {
            String tags = cursor.getString(cursor.getColumnIndex("tag"));
            log(context, tags, tagName);
        }
    }
}
