/*
 * Builds and sends the "share" analytics event for one recording. The six-argument log turns its
 * values into a string map and hands it to the application's analytics object. The two shorter
 * overloads first read the recording's row through RecorderContractHelper on the calling thread.
 * They then count its images on the RxJava io scheduler and call the six-argument log back on the
 * Android main thread. Whichever overload opens the cursor closes it: at once when there is no
 * row, or by doOnTerminate once the count finishes or fails.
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

public class ShareEvent {
    public static final String EVENT_NAME = "share";

    public static final String PARAM_ID = "id";
    public static final String PARAM_DURATION = "duration";
    public static final String PARAM_FORMAT = "format";
    public static final String PARAM_TAGS = "tags";
    public static final String PARAM_NUMBER_OF_IMAGES = "number_of_images";

    /**
     * Sends at once on the calling thread. Numbers are stored as strings, e.g. recordingId 12 and
     * duration 5400 become "12" and "5400", while format and tags go in as given, even when null.
     */
    public static void log(Context context, int recordingId, long duration, String format, String tags, int numberOfImages) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, String.valueOf(recordingId));
        params.put(PARAM_DURATION, String.valueOf(duration));
        params.put(PARAM_FORMAT, format);
        params.put(PARAM_TAGS, tags);
        params.put(PARAM_NUMBER_OF_IMAGES, String.valueOf(numberOfImages));
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    // Extract other information... number of images... in *async* fashion
    public static void log(Context context, int recordingId, long duration, String tags) {

        // The query and the first-row read run on the caller's thread; only the RecordObject build
        // below moves to the io scheduler.
        Cursor cursor = RecorderContractHelper.queryRecordingById(context, recordingId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Read before the Observable starts so the subscriber lambda can capture it.
                String format = cursor.getString(cursor.getColumnIndex("format"));
                Observable.just(cursor)
                        .map(cursor1 -> {
                            int numberOfImages = 0;
                            // Get number of images
                            RecordObject recordObject = new RecordObject(cursor1, true);
                            // If either level is null the count stays 0; with three moment details
                            // the event carries "3".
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
                        .subscribe(numberOfImages -> log(context, recordingId, duration, format, tags, numberOfImages));
            } else {
                // No row for this id, so no event is sent.
                cursor.close();
            }
        }
    }

    // Extract other information... number of images... in *async* fashion
    public static void log(Context context, int recordingId) {

        // The subscriber lambda captures this application context rather than the passed one.
        Context appContext = context.getApplicationContext();
        Cursor cursor = RecorderContractHelper.queryRecordingById(appContext, recordingId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Tags, format and duration all come from the row, so callers pass only the id.
                String tags = cursor.getString(cursor.getColumnIndex("tag"));
                String format = cursor.getString(cursor.getColumnIndex("format"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));

                Observable.just(cursor)
                        .map(cursor1 -> {
                            int numberOfImages = 0;
                            // Moves back to the first row before building the RecordObject; if
                            // that fails the count stays 0.
                            if (cursor1 != null && cursor1.moveToFirst()) {
                                // Get number of images
                                RecordObject recordObject = new RecordObject(cursor1, true);
                                if (recordObject.getImageDetailsList() != null &&
                                        recordObject.getImageDetailsList().getMomentDetailsList() != null) {
                                    numberOfImages = recordObject.getImageDetailsList().getMomentDetailsList().size();
                                }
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
                cursor.close();
            }
        }
    }
}
