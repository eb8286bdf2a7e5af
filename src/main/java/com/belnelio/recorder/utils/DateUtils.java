package com.belnelio.recorder.utils;

import android.content.Context;

import com.belnelio.recorder.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils
{
    /**
     * Gets the date string from a date.
     *
     * @return Consolidated date string
     */
    public static String getDateString(Context context, long dateTime)
    {
        // A null context is reported but not fatal; the English "Today" and "Yesterday" literals
        // are used instead.
        if(context == null)
        {
            ExceptionUtils.reportException(new NullPointerException("Found null context in DateUtils.getDateString"));
        }

        long currentTime = System.currentTimeMillis();
        Date d1 = new Date(dateTime);
        Date d2 = new Date(currentTime);
        // check for prev date
        int day_diff = d2.getDate() - d1.getDate();
        int month_diff = d2.getMonth() - d1.getMonth();
        int yr_diff = d2.getYear() - d1.getYear();

        if (day_diff == 0 && month_diff == 0 && yr_diff == 0)
        {
            return context == null ? "Today" : context.getString(R.string.dateutils_today);
        } else if (day_diff == 1 && month_diff == 0 && yr_diff == 0)
        {
            return context == null ? "Yesterday" : context.getString(R.string.dateutils_yesterday);
        } else
        {
            // Other dates show as month abbreviation and day in the default locale, with no year.
            return new SimpleDateFormat("MMM d").format(d1);
        }
    }

    public static boolean isSameDay(Date d1, Date d2)
    {
        // Compares calendar days in the default time zone; time of day is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String sd1 = formatter.format(d1);
        String sd2 = formatter.format(d2);
        return sd1.equals(sd2);
    }

    /**
     * @param d1 First date
     * @param d2 Second date
     * @return True if the dates are more than 60 minutes apart
     */
    public static boolean isMoreThanHourApart(Date d1, Date d2)
    {
        long diff = Math.abs(d1.getTime() - d2.getTime());
        long difference = TimeUnit.MILLISECONDS.toMinutes(diff);
        // toMinutes truncates, so exactly 60 minutes, or 60 minutes 59 seconds, gives false.
        return difference > 60;
    }

    /**
     * Formats the timestamp into a string of selected format.
     */
    public static String formatDateTime(long timestamp)
    {
        Date d1 = new Date(timestamp);

        // Uses a 12-hour clock with an AM/PM marker and two-digit hours.
        return new SimpleDateFormat("d MMM yyyy hh:mm aaa").format(d1);
    }
}
