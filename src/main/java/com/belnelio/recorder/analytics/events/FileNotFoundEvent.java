/*
 * Reports that a recording's file could not be found, as a file_not_found event carrying its id,
 * file name, creation value and size. A caller either passes these values directly or passes a
 * recording id, which is looked up through RecordingDataManager. The recording's title is sent as
 * the filename parameter.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.schema.recording.Recording;

import java.util.HashMap;
import java.util.Map;

public class FileNotFoundEvent {
    public final static String EVENT_NAME = "file_not_found";

    public final static String PARAM_ID = "id";
    public final static String PARAM_FILENAME = "filename";
    public final static String PARAM_CREATED = "created";
    public final static String PARAM_SIZE = "size";


    public static void log(Context context, String id, String filename, long created, double size) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, id);
        params.put(PARAM_FILENAME, filename);
        // The numbers are sent as text, so a size of 2.5 becomes "2.5".
        params.put(PARAM_CREATED, String.valueOf(created));
        params.put(PARAM_SIZE, String.valueOf(size));

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context, String recordingId) {
        Recording recording = RecordingDataManager.loadRecordingById(recordingId);
        // When the lookup returns null, no event is sent.
        if (recording != null) {
            log(context, recording.getId(), recording.getTitle(), recording.getCreated(), recording.getSize());
        }
    }
}
