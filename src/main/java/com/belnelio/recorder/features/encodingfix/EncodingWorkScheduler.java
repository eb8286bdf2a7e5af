/*
 * Controls the periodic WorkManager job that runs EncodingWorker, using a boolean in Values to
 * decide whether the job should exist. scheduleEncodingWorkAnyway enqueues the job while the
 * stored flag reads true, which is also the default when nothing is stored, and cancels it once
 * the flag is false. EncodingWorkOperations.stopEncodingWorkIfDone writes false and cancels when a
 * pass finds nothing left. The job is unique under one name, so repeated scheduling keeps the
 * existing job.
 */
package com.belnelio.recorder.features.encodingfix;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class EncodingWorkScheduler
{
    private static final String TAG = "EncodingWorkScheduler";
    private static final String ENCODING_WORK_TAG = "encodingWork";
    private static final String ENCODING_JOB_FINISHED = "encodingJobFinished";

    /**
     * Forwards straight to scheduleEncodingWorkAnyway; its body applies no user-based condition.
     */
    public static void scheduleEncodingWorkBasedOnUser(Context context)
    {
        Timber.tag(TAG).d("scheduleEncodingWorkBasedOnUser");

        scheduleEncodingWorkAnyway(context);
    }

    static void scheduleEncodingWorkAnyway(Context context)
    {
        Timber.tag(TAG).i("scheduleEncodingWorkAnyway");

        Values values = RecorderApplication.getValues(context);

        final boolean encodingJobFinished = isEncodingJobFinished(values);
        if (encodingJobFinished)
        {
            Timber.tag(TAG).i("Scheduling the encode work");

            // Enqueue failures are reported rather than thrown, so callers never see them.
            try
            {
                scheduleEncodingWork();
            }
            catch (Exception e)
            {
                ExceptionUtils.reportException(e);
            }
        }
        else
        {
            Timber.tag(TAG).i("No need to schedule the encoding work, attempt to cancel any such work");
            cancelEncodingWork();
        }
    }

    public static void cancelEncodingWork()
    {
        Timber.tag(TAG).d("cancelEncodingWork");

        try
        {
            // Cancels by unique work name, which is the same string used as the tag, so it targets
            // the job enqueued by scheduleEncodingWork.
            WorkManager.getInstance()
                       .cancelUniqueWork(ENCODING_WORK_TAG);
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
    }

    @NonNull
    public static void scheduleEncodingWork()
    {
        Timber.tag(TAG).d("scheduleEncodingWork");

        // The job runs every 12 hours, and only while the battery is not low. When the worker
        // returns retry, WorkManager waits 30 minutes and then exponentially longer between
        // attempts.
        Constraints constraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .build();

        PeriodicWorkRequest.Builder encodingWorkRequestBuilder =
                new PeriodicWorkRequest.Builder(EncodingWorker.class, 12,
                                                TimeUnit.HOURS)
                        .addTag(ENCODING_WORK_TAG)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL,
                                30,
                                TimeUnit.MINUTES)
                        .setConstraints(constraints);

        // KEEP leaves an already enqueued job with its current timing and ignores the new request,
        // so calling this repeatedly does not reset the 12-hour period.
        WorkManager.getInstance()
                   .enqueueUniquePeriodicWork(ENCODING_WORK_TAG,
                           ExistingPeriodicWorkPolicy.KEEP,
                           encodingWorkRequestBuilder.build());
    }

    @WorkerThread
    public static boolean isEncodingJobFinished(@NonNull Values values)
    {
        // Defaults to true when the key was never written, so the job is scheduled until a pass
        // stores false.
        return values.getBoolean(ENCODING_JOB_FINISHED, true);
    }

    public static void setEncodingJobFinished(@NonNull Values values,
                                              boolean isFinished)
    {
        values.putBoolean(ENCODING_JOB_FINISHED, isFinished);
    }

    public static void resetEncodingJobFinished(@NonNull Values values)
    {
        setEncodingJobFinished(values, false);
    }
}
