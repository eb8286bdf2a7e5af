/*
 * Logs a "delete" analytics event for one recording. The id-only overload looks the recording up
 * and reads its format, creation time and tags on the calling thread. It counts the recording's
 * moment images on an io thread, then calls the full overload on the main thread. The full
 * overload packs the values into a map for the app's Analytics.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;
import android.database.Cursor;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;
import com.belnelio.recorder.features.audio.recording.objects.RecordObject;
import com.belnelio.recorder.utils.DateUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteEvent {
  public static final String EVENT_NAME = "delete";

  public static final String PARAM_ID = "id";
  public static final String PARAM_FORMAT = "format";
  public static final String PARAM_CREATED = "created";
  public static final String PARAM_TAGS = "tags";
  public static final String PARAM_NUMBER_OF_IMAGES = "number_of_images";

  public static void log(Context context,
                         int id,
                         String format,
                         String created,
                         String tags,
                         int numberImages) {
    Map<String, Object> params = new HashMap<>();

    // The id and the image count are sent as text, so id 42 becomes "42".
    params.put(PARAM_ID, String.valueOf(id));
    params.put(PARAM_FORMAT, format);
    params.put(PARAM_CREATED, created);
    params.put(PARAM_TAGS, tags);
    params.put(PARAM_NUMBER_OF_IMAGES, String.valueOf(numberImages));

    RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
  }

  public static void log(Context context, int id) {
    // Only the application context is captured by the asynchronous callback below.
    Context appContext = context.getApplicationContext();
    Cursor cursor = RecorderContractHelper.queryRecordingById(appContext, id);

    // With no matching row, no event is logged.
    if (cursor == null || !cursor.moveToFirst()) {
      return;
    }

    // These columns are read here, before the asynchronous step, from the row the cursor was moved
    // to.
    String format = cursor.getString(cursor.getColumnIndex("format"));
    String created = DateUtils.formatDateTime(cursor.getLong(cursor.getColumnIndex("created")));
    String tags = cursor.getString(cursor.getColumnIndex("tag"));

    Observable.just(cursor).map(cur -> {
      RecordObject recordObject = new RecordObject(cursor, true);
      // Counts the moment entries, giving 0 when either list is null.
      return recordObject.getImageDetailsList() != null
          && recordObject.getImageDetailsList().getMomentDetailsList() != null
          ? recordObject.getImageDetailsList().getMomentDetailsList().size()
          : 0;
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(images -> {
      // Runs on the main thread with the values read before the io step plus the image count.
      log(appContext, id, format, created, tags, images);
    });
  }
}
