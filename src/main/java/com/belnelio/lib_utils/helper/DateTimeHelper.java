/*
 * Converts millisecond values into clock durations, dates, relative-age phrases and greetings,
 * mixing fixed patterns with localized plural resources. Durations go through shared formatters
 * pinned to UTC, so a millisecond count renders as an elapsed clock rather than a wall time.
 * formatDate, formatWithPattern and hourOfDay use the device time zone instead. describeElapsed
 * picks a unit from the seconds between two instants and is reused by describeAgo and
 * describeRelativeTime, and the latter switches to an absolute date once two whole days have
 * passed.
 */
package com.belnelio.lib_utils.helper;

import android.content.Context;

import com.belnelio.lib_utils.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class DateTimeHelper {
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static final DateFormat shortTimeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    private static final DateFormat monthYearFormat = new SimpleDateFormat("MMMM-yyyy", Locale.getDefault());

    static {
        // With UTC, a duration of 3,723,000 ms prints as 01:02:03 rather than being shifted by the
        // device offset.
        shortTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        monthYearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private DateTimeHelper() {

    }

    public static int daysBetween(long past, long now) {
        // Truncates toward zero, so 47 hours is 1 day, and past later than now gives a negative
        // count.
        return (int) TimeUnit.DAYS.convert(now - past, TimeUnit.MILLISECONDS);
    }

    public static long parseTime(String str) throws ParseException {
        // Parses in UTC, so "01:00:00" yields 3,600,000, the inverse of formatTime for spans under
        // a day.
        return timeFormat.parse(str).getTime();
    }

    public static String formatTime(long durationCompleted) {
        // HH wraps at 24 hours, so 90,000,000 ms (25 h) prints as 01:00:00.
        return timeFormat.format(durationCompleted);
    }

    public static String formatElapsed(long millis, boolean shortFormat) {
        // mm:ss is used only for the short format under an hour: 125,000 ms prints 02:05, while
        // 3,600,000 ms falls back to 01:00:00.
        if (!shortFormat || toSeconds(millis) >= 60 * 60)
            return formatTime(millis);
        else {
            return shortTimeFormat.format(millis);
        }
    }

    public static long toMinutes(long value) {
        return TimeUnit.MINUTES.convert(value, TimeUnit.MILLISECONDS);
    }

    public static String formatDate(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(millis));

        return formatWithPattern(millis, "d MMMM yyyy");
    }

    public static String formatWithPattern(long millis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // Builds a new formatter on each call, in the device locale and time zone.
        return sdf.format(millis);
    }

    public static long toSeconds(long millis) {
        return TimeUnit.SECONDS.convert(millis, TimeUnit.MILLISECONDS);
    }

    public static String describeAgo(Context context, long durationMilli) {
        // Measures from 0, so durationMilli is read as a length rather than a timestamp.
        return describeElapsed(context, 0, durationMilli);
    }

    public static String describeElapsed(Context context, long past, long now) {
        if (past > now)
            return context.getString(R.string.time_zero_second);

        // The unit comes from whole seconds: 5,400,000 ms is 5,400 s, under 86,400, so the hour
        // branch runs and truncation gives 1.
        int secs = (int) secondsBetween(past, now);
        if (secs == 0)
            return context.getString(R.string.time_zero_second);
        else if (secs < 60) {
            return context.getResources().getQuantityString(R.plurals.second, secs, secs);
        } else if (secs < 60 * 60) {
            return context.getResources().getQuantityString(R.plurals.minutes, minutesBetween(past, now), minutesBetween(past, now));
        } else if (secs < 24 * 60 * 60) {
            return context.getResources().getQuantityString(R.plurals.hour, hoursBetween(past, now), hoursBetween(past, now));
        } else {
            return context.getResources().getQuantityString(R.plurals.day, daysBetween(past, now), daysBetween(past, now));
        }
    }

    public static String describeRelativeTime(Context context, long past, long now) {
        // From two whole days back an absolute date is shown; otherwise describeElapsed is wrapped
        // in the time_ago_text resource.
        if (daysBetween(past, now) >= 2)
            return RecordingHelper.formatDate(past);
        return context.getString(R.string.time_ago_text, describeElapsed(context, past, now));
    }

    public static long secondsBetween(long past, long now) {
        return TimeUnit.SECONDS.convert(now - past, TimeUnit.MILLISECONDS);
    }

    public static int minutesBetween(long past, long now) {
        return (int) TimeUnit.MINUTES.convert(now - past, TimeUnit.MILLISECONDS);
    }

    public static int hoursBetween(long past, long now) {
        return (int) TimeUnit.HOURS.convert(now - past, TimeUnit.MILLISECONDS);
    }

    public static String greeting(Context context, long value) {
        int hour = hourOfDay(value);

        // Hours 7 to 11 give morning and 12 to 17 give afternoon; all other hours, including 0 to
        // 6, give evening.
        if(hour > 6 && hour < 12)
            return context.getString(R.string.time_morning);
        else if (hour >= 12 && hour <= 17)
            return context.getString(R.string.time_afternoon);
        else
            return context.getString(R.string.time_evening);
    }

    public static int hourOfDay(long value) {
        // Reads the hour in the device zone, unlike the UTC duration formatters.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        cal.setTime(new Date(value));
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static String formatMonthYear(long value) {
        // Formats in UTC, unlike formatDate, which uses the device zone.
        return monthYearFormat.format(value);
    }

    /**
     * Month and day of month in the device time zone, e.g. "Dec 14", so each calendar day reads
     * differently within a year.
     */
    public static String formatTimeinMonthAndDate(long value) {
        return formatWithPattern(value, "MMM d");
    }
}
