/*
 * Keeps two periodic-upload settings in a Values store, a network mode and an enabled flag, and
 * drives PeriodicUploadWorkScheduler to schedule or cancel the upload job. Mode changes go through
 * updateMode, which persists the new value and then cancels and re-enqueues the job.
 * schedulePeriodicUploadJobBasedOnUser chains two asynchronous reads, the enabled flag and then
 * the cloud flag from CloudPreferences, and schedules only when both are true. The stored mode
 * reads as -1 until one is written. Scheduling throws on an invalid mode, so a valid mode must be
 * stored before scheduling, and enabling writes a fallback mode first.
 */
package com.belnelio.recorder.features.upload.periodic;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.values.Values;

import timber.log.Timber;

public class PeriodicUpload
{

    private static final String KEY_PERIODIC_UPLOAD_SYNC_MODE = "key_periodic_upload_sync_mode";

    private static final String KEY_PERIODIC_UPLOAD_SYNC_ENABLED = "key_periodic_upload_sync_enabled";


    /**
     * Does nothing when the mode equals the stored one. For example, stored 0 and new 0 returns at
     * once, while stored -1 (nothing yet) and new 1 stores 1 and reschedules.
     */
    public static void updateMode(@NonNull Context context,
                                  @NonNull Values values,
                                  int mode)
    {
        Timber.tag(PeriodicUpload.class.getSimpleName())
                  .d("updateMode mode:%d", mode);

        if (!isValidPeriodicUploadMode(mode))
        {
            throw new IllegalArgumentException("Please use a valid periodic upload mode");
        }

        if (mode != getStoredMode(values))
        {
            storeModeInValues(values, mode);
            // The job must be cancelled before re-enqueueing because enqueueing uses the KEEP
            // policy, which would otherwise keep the old job with its old network constraints.
            PeriodicUploadWorkScheduler.cancelUploadWork();
            PeriodicUploadWorkScheduler.schedulePeriodicUploadFromContext(context);
        }
    }

    /**
     * Validates again because other classes in the package can call this directly, bypassing
     * updateMode.
     */
    static void storeModeInValues(@NonNull Values values, int mode)
    {
        Timber.tag(PeriodicUpload.class.getSimpleName())
                  .d("storeModeInValues mode:%d", mode);

        if (!isValidPeriodicUploadMode(mode))
        {
            throw new IllegalArgumentException("Please use a valid periodic upload mode");
        }

        values.putInt(KEY_PERIODIC_UPLOAD_SYNC_MODE,
                                    mode);
    }

    @WorkerThread
    public static int getStoredMode(@NonNull Values values)
    {
        Timber.tag(PeriodicUpload.class.getSimpleName())
                  .d("getStoredMode");

        // -1 is the "nothing stored" value, which isValidPeriodicUploadMode rejects and isWifiMode
        // treats as not Wi-Fi.
        return values.getInt(KEY_PERIODIC_UPLOAD_SYNC_MODE,
                                         -1);
    }

    @AnyThread
    public static void getStoredModeAsync(@NonNull Values values,
                                          @NonNull Values.ValuesCallback<Integer> callback)
    {
        // Delivers the same -1 default through the callback. The scheduler reads the mode through
        // this call.
        values.getIntAsync(KEY_PERIODIC_UPLOAD_SYNC_MODE,
                                  -1,
                                  callback);
    }

    /**
     * The flag is stored before scheduling, so an enabled call has already written a valid
     * fallback mode by the time the scheduler reads the mode back.
     */
    public static void updatePeriodicUploadState(@NonNull Context context,
                                                 @NonNull Values values,
                                                 boolean periodicUploadCanBeEnabled)
    {
        Timber.tag(PeriodicUpload.class.getSimpleName())
                  .d("updatePeriodicUploadState");

        storePeriodicUploadEnabled(values, periodicUploadCanBeEnabled);

        if (periodicUploadCanBeEnabled)
        {
            PeriodicUploadWorkScheduler.schedulePeriodicUpload(values);
        }
        else
        {
            PeriodicUploadWorkScheduler.cancelUploadWork();
        }
    }

    @AnyThread
    public static void schedulePeriodicUploadJobBasedOnUser(
            @NonNull Context context)
    {
        Timber.tag(PeriodicUpload.class.getSimpleName())
                  .d("schedulePeriodicUploadJobBasedOnUser");

        Values values = RecorderApplication.getValues(context);
        // The first gate is the user's enabled flag, which reads as false when never stored. The
        // cloud check runs only inside its callback.
        PeriodicUpload.isPeriodicUploadEnabledAsync(values, isEnabled -> enablePeriodicUploadIfAllowed(values, isEnabled));
    }

    private static void enablePeriodicUploadIfAllowed(Values values, Boolean isEnabled)
    {
        if (isEnabled)
        {
            CloudPreferences.getCloudEnabledAsync(values, cloudEnabled ->
                    enableWhenCloudEnabled(values, cloudEnabled));
        }
        else
        {
            Timber.tag(PeriodicUpload.class.getSimpleName())
                  .i("Not enabling periodic uploads...");
        }
    }

    /**
     * The second gate: work is enqueued only when the cloud flag read from CloudPreferences is
     * true.
     */
    private static void enableWhenCloudEnabled(Values values, Boolean aBoolean)
    {
        if (aBoolean)
        {
            Timber.tag(PeriodicUpload.class.getSimpleName())
                  .i("Enabling periodic uploads...");
            PeriodicUploadWorkScheduler.schedulePeriodicUpload(values);
        }
        else
        {
            Timber.tag(PeriodicUpload.class.getSimpleName())
                  .i("Cloud is not enabled");
        }
    }


    static void storePeriodicUploadEnabled(@NonNull Values values,
                                           boolean enable)
    {
        Timber.tag(PeriodicUpload.class.getSimpleName())
                  .d("storePeriodicUploadEnabled periodicUploadEnabled:%b", enable);


        // Falls back to mode 0 (any network) when no valid mode is stored yet
        if (enable && !isValidPeriodicUploadMode(getStoredMode(values)))
        {
            values.putInt(KEY_PERIODIC_UPLOAD_SYNC_MODE,
                                        0);
        }

        // Written after the mode so that any reader seeing the flag set also finds a valid mode.
        values.putBoolean(KEY_PERIODIC_UPLOAD_SYNC_ENABLED, enable);
    }


    @AnyThread
    public static void isPeriodicUploadEnabledAsync(@NonNull Values values,
                                                    Values.ValuesCallback<Boolean> callback)
    {
        Timber.tag(PeriodicUpload.class.getSimpleName())
                  .d("isPeriodicUploadEnabled");

        // Defaults to false, so periodic upload stays off until explicitly enabled.
        values.getBooleanAsync(KEY_PERIODIC_UPLOAD_SYNC_ENABLED,
                                   false,
                                   callback);
    }

    // Valid modes: 0 = any network, 1 = Wi-Fi only
    static boolean isValidPeriodicUploadMode(int mode)
    {
        Timber.tag(PeriodicUpload.class.getSimpleName())
                  .d("isValidPeriodicUploadMode mode:%d", mode);

        return (mode == 0 ||
                mode == 1);
    }

    public static boolean isWifiMode(@NonNull Values values)
    {
        // True only for mode 1. Mode 0 and the unset -1 both give false.
        return (getStoredMode(values) == 1);
    }
}
