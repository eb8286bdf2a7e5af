/*
 * Manages a single unique WorkManager periodic job named "periodicUploadJob". Scheduling reads the
 * stored mode asynchronously and maps it to a network constraint (any connection for 0, unmetered
 * for 1). It then enqueues a 12-hour PeriodicUploadWorker request under the KEEP policy.
 * Cancelling targets the same unique name, so cancel followed by schedule replaces the job with
 * one built from the current mode.
 */
package com.belnelio.recorder.features.upload.periodic;

import android.content.Context;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class PeriodicUploadWorkScheduler
{


    /**
     * Any exception from WorkManager is reported and swallowed, so callers such as updateMode
     * carry on and still schedule afterwards.
     */
    public static void cancelUploadWork()
    {
        Timber.tag("PeriodicUploadWorkSched")
                  .d("cancelUploadWork");
        try
        {
            WorkManager.getInstance()
                          .cancelUniqueWork("periodicUploadJob");
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
    }


    @AnyThread
    public static void schedulePeriodicUpload(@NonNull Values values)
    {
        Timber.tag("PeriodicUploadWorkSched")
                  .i("schedulePeriodicUploadWork - values");

        // Precondition: a valid mode must be stored, because the unset default -1 reaches
        // buildConstraintsForMode, which throws.
        PeriodicUpload.getStoredModeAsync(values, (mode) -> enqueuePeriodicUpload(mode));
    }

    private static void enqueuePeriodicUpload(Integer mode)
    {
        Timber.tag("PeriodicUploadWorkSched")
                  .i("Scheduling periodic upload...");

        // Uploads are scheduled every 12 hours.
        long interval = 12L;

        // A retried run backs off exponentially from 30 minutes.
        PeriodicWorkRequest.Builder builder =
                new PeriodicWorkRequest.Builder(PeriodicUploadWorker.class,
                                                interval,
                                                TimeUnit.HOURS)
                        .addTag("periodicUploadJob")
                        .setBackoffCriteria(
                                BackoffPolicy.EXPONENTIAL,
                                30L,
                                TimeUnit.MINUTES)
                        .setConstraints(buildConstraintsForMode(mode));

        // With KEEP, an existing job of the same name stays and this request, including its
        // constraints, is dropped. Changing the mode therefore needs a cancel first.
        WorkManager.getInstance()
                      .enqueueUniquePeriodicWork("periodicUploadJob",
                                            ExistingPeriodicWorkPolicy.KEEP,
                                            builder.build());

        Timber.tag("PeriodicUploadWorkSched")
                  .i("Done scheduling periodic upload...");
    }

    @AnyThread
    @NonNull
    public static void schedulePeriodicUploadFromContext(@NonNull Context context)
    {
        Timber.tag("PeriodicUploadWorkSched")
                  .i("schedulePeriodicUploadWork - context");

        // Convenience overload that resolves the application's Values store from the context.
        PeriodicUploadWorkScheduler.schedulePeriodicUpload(
                RecorderApplication.getValues(context));
    }

    static Constraints buildConstraintsForMode(int mode)
    {
        Constraints.Builder constraintsBuilder = new Constraints.Builder();

        Timber.tag("PeriodicUploadWorkSched")
                  .d("getConstraintBasedOnMode mode:%d", mode);

        // Rejects anything but 0 or 1 before the switch, so the default branch is reached only for
        // mode 0.
        if (!PeriodicUpload.isValidPeriodicUploadMode(mode))
        {
            throw new IllegalArgumentException("Please use a valid periodic upload mode");
        }

        switch (mode)
        {
            default:
            case 0:
            {
                Timber.tag("PeriodicUploadWorkSched")
                          .i("ANY NETWORK");
                // CONNECTED requires any working network, metered or not.
                return constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED)
                                               .build();
            }

            case 1:
            {
                Timber.tag("PeriodicUploadWorkSched")
                          .i("WIFI MODE");
                // UNMETERED restricts runs to unmetered networks, which is how Wi-Fi-only mode 1
                // is enforced.
                return constraintsBuilder.setRequiredNetworkType(NetworkType.UNMETERED)
                                               .build();
            }
        }
    }

}
