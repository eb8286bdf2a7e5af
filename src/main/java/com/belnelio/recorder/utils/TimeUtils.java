/*
 * Formats epoch timestamps with one fixed pattern.
 */
package com.belnelio.recorder.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** A point in time (epoch millis) as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
    public static String formatTime(long millis) {
        // A formatter is built on each call, so no SimpleDateFormat state is shared between
        // threads. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }
}
