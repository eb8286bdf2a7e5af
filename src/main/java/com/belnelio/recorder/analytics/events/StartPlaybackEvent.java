/*
 * Reports the start of playback as a start_playback event with a recording's id, formatted
 * creation time, duration and image count. The Recording overload derives the image count and
 * delegates to the full overload, which converts the numbers to strings.
 */
package com.belnelio.recorder.analytics.events;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.TimeUtils;
import com.belnelio.schema.recording.Recording;

import java.util.HashMap;
import java.util.Map;

public class StartPlaybackEvent {
    public final static String EVENT_NAME = "start_playback";

    public final static String PARAM_ID = "id";
    public final static String PARAM_CREATED = "created";
    public final static String PARAM_DURATION = "duration";
    public final static String PARAM_NUMBER_OF_IMAGES = "number_of_images";

    public static void log(Context context, String id, long created, long duration, int numberOfImages) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_ID, id);
        // created is passed through TimeUtils.formatTime rather than sent as a raw number.
        params.put(PARAM_CREATED, TimeUtils.formatTime(created));
        // Duration and image count go out as decimal text, so 90000 and 2 become "90000" and "2".
        params.put(PARAM_DURATION, String.valueOf(duration));
        params.put(PARAM_NUMBER_OF_IMAGES, String.valueOf(numberOfImages));

        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, params);
    }

    public static void log(Context context, Recording recording) {
        try {
            // A null image list counts as zero images, while a list of 4 gives 4.
            int noOfImages = 0;
            if (recording.getImages() != null) {
                noOfImages = recording.getImages().size();
            }
            log(context, recording.getId(), recording.getCreated(), recording.getDuration(), noOfImages);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }
}
