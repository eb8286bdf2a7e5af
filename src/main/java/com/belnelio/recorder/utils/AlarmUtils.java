/*
 * Manages a repeating wake-up alarm that starts CloudService with the extra method=sync. Both
 * schedule methods first probe for a matching PendingIntent with FLAG_NO_CREATE and register only
 * when none exists, so repeated calls do not stack alarms. cancelSyncAlarm cancels both the
 * PendingIntent and the alarm, so a later schedule call registers again. The repeat period comes
 * from getSyncInterval, which maps the stored timeSyncInterval setting to milliseconds; a result
 * of -1 means no alarm is set.
 */
package com.belnelio.recorder.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.cloud.CloudService;

public class AlarmUtils {

    /**
     * The intent and request code 0 must match scheduleSyncAlarm for this to find the same
     * PendingIntent. Extras are not part of the match.
     */
    public static void cancelSyncAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CloudService.class);
        intent.putExtra("method", "sync");
        PendingIntent pi = PendingIntent.getService(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancelling the PendingIntent itself makes later FLAG_NO_CREATE lookups return null, so
        // scheduleSyncAlarm can register again.
        pi.cancel();
        // Removes any alarm registered with an equal PendingIntent.
        am.cancel(pi);
    }

    public static void scheduleSyncAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CloudService.class);
        intent.putExtra("method", "sync");
        // FLAG_NO_CREATE returns null instead of creating one, so null here means no sync
        // PendingIntent is live yet.
        PendingIntent piCheckIfServiceExists = PendingIntent.getService(
                context, 0, intent, PendingIntent.FLAG_NO_CREATE);

        if (piCheckIfServiceExists == null) {
            PendingIntent pi = PendingIntent.getService(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long interval = getSyncInterval(context);
            // A result of -1 means timeSyncInterval was never stored, so no alarm is registered.
            if (interval != -1)  {
                // RTC_WAKEUP wakes the device at wall-clock times. The first run is due at once,
                // and inexact repeating lets the system batch later runs with other alarms.
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis(),
                        interval,
                        pi);
            }
        }
    }

    /**
     * Same as scheduleSyncAlarm, but the first run is at the given wall-clock time in milliseconds.
     */
    public static void scheduleSyncFrom(Context context, long time) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CloudService.class);
        intent.putExtra("method", "sync");
        PendingIntent piCheckIfServiceExists = PendingIntent.getService(
                context, 0, intent, PendingIntent.FLAG_NO_CREATE);

        if (piCheckIfServiceExists == null) {
            PendingIntent pi = PendingIntent.getService(
                    context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            long interval = getSyncInterval(context);
            if (interval != -1)  {
                // The only difference from scheduleSyncAlarm is the caller's start time; the same
                // duplicate check and the same -1 skip apply.
                am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                        time,
                        interval,
                        pi);
            }
        }
    }

    /**
     * Maps stored values to periods: 1 is 15 min, 2 is 30 min, 4 is 12 h and 5 is 24 h. A stored
     * 3, or any other stored value, keeps the 1-hour default, and an absent setting returns -1.
     * For example, a stored 2 returns 1800000.
     */
    public static long getSyncInterval(Context context) {
        long interval = 3600000L; // 1 hour
        int timeSyncInterval = RecorderApplication.getValues(context).getInt("timeSyncInterval", -1);
        if (timeSyncInterval != -1) {
            switch (timeSyncInterval) {
                case 1: // 15 minutes
                    interval = 900000L;
                    break;
                case 2: // 30 minutes
                    interval = 1800000L;
                    break;
                case 4: // 12 hours
                    interval = 43200000L;
                    break;
                case 5: // 24 hours
                    interval = 86400000L;
                    break;
                default:
                    break;
            }
        } else {
            interval = -1;
        }
        return interval;
    }
}
