/*
 * Builds and sends the "share_on_soundcloud" analytics event for one recording. The six-argument
 * log stores its values as strings in a map and passes them to the application's analytics object.
 * The four-argument log reads the format from the recording's row on the calling thread and counts
 * the images on the io scheduler. It then calls the six-argument log on the main thread.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;
import android.database.Cursor;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;
import com.belnelio.recorder.features.audio.recording.objects.RecordObject;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareOnSoundcloudEvent {
    public static final String EVENT_NAME = "share_on_soundcloud";

    public static final String PARAM_ID = "id";
    public static final String PARAM_DURATION = "duration";
    public static final String PARAM_FORMAT = "format";
    public static final String PARAM_TAGS = "tags";
    public static final String PARAM_NUMBER_OF_IMAGES = "number_of_images";

    /**
     * Sends synchronously. The id, duration and image count become strings, e.g. 0 images gives
     * "0".
     */
    public static void log(Context context, int recordingId, long duration, String format,
                           String tags, int numberOfImages) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, String.valueOf(recordingId));
        params.put(PARAM_DURATION, String.valueOf(duration));
        params.put(PARAM_FORMAT, format);
        params.put(PARAM_TAGS, tags);
        params.put(PARAM_NUMBER_OF_IMAGES, String.valueOf(numberOfImages));
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context, int recordingId, long duration, String tags) {

        // The application context is what the delayed subscriber captures and later logs with.
        Context appContext = context.getApplicationContext();
        Cursor cursor = RecorderContractHelper.queryRecordingById(appContext, recordingId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Read on the caller's thread while the cursor is on its first row, before the
                // Observable takes it.
                String format = cursor.getString(cursor.getColumnIndex("format"));

                Observable.just(cursor)
                        .map(cursor1 -> {
                            int numberOfImages = 0;
                            // Get number of images
                            RecordObject recordObject = new RecordObject(cursor1, true);
                            if (recordObject.getImageDetailsList() != null &&
                                    recordObject.getImageDetailsList().getMomentDetailsList() != null) {
                                numberOfImages = recordObject.getImageDetailsList().getMomentDetailsList().size();
                            }
                            return numberOfImages;
                        })
                        .doOnTerminate(cursor::close)
                        // Run the above map in the io thread
                        .subscribeOn(Schedulers.io())
                        // Observe the result in main thread
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(numberOfImages -> log(appContext, recordingId, duration, format, tags, numberOfImages));
            } else {
                // No row for this id: the cursor is closed and nothing is logged.
                cursor.close();
            }
        }
    }
}
