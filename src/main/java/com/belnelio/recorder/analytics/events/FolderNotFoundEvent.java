/*
 * Reports a missing folder as a folder_not_found event whose single parameter is the folder name
 * passed in, handed unchanged to the application's analytics object.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

public class FolderNotFoundEvent {
    public final static String EVENT_NAME = "folder_not_found";

    public final static String PARAM_FOLDERNAME = "foldername";


    public static void log(Context context, String foldername) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_FOLDERNAME, foldername);

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }
}
