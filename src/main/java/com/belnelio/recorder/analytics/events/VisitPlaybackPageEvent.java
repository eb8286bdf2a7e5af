/*
 * Reports a visit to the playback page as a visit_playback_page event with a recording id and
 * image count. The no-argument overload finds the recording whose id matches the pending path of
 * the secondary playback state. It then counts that recording's images and delegates to the full
 * overload.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.schema.recording.Recording;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

public class VisitPlaybackPageEvent {
    public final static String EVENT_NAME = "visit_playback_page";

    public final static String PARAM_ID = "id";
    public final static String PARAM_NUMBER_OF_IMAGES = "number_of_images";

    public static void log(Context context, String id, int numberOfImages) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, id);
        params.put(PARAM_NUMBER_OF_IMAGES, String.valueOf(numberOfImages));

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context) {
        SecondaryPlaybackState mediaPlayer = RecorderApplication.getPlaybackState(context).getSecondaryState();
        // The Realm instance is opened with try-with-resources, so it is closed after the lookup
        // and the logging, even if either throws.
        try (Realm realm = Realm.getDefaultInstance()) {
            Recording recording = RecordingDataManager.findRecordingById(realm, mediaPlayer.getPendingPath());
            // When no recording is found, nothing is sent.
            if (recording != null) {
                int noOfImages = 0;
                // A null image list counts as zero images.
                if (recording.getImages() != null) {
                    noOfImages = recording.getImages().size();
                }
                log(context, recording.getId(), noOfImages);
            }
        }
    }
}
