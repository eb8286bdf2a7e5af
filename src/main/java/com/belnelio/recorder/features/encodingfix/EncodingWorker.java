/*
 * Runs one encoding pass for each WorkManager invocation. It asks EncodingWorkOperations to
 * process all pending recordings, lets it cancel the periodic job when nothing remains, and
 * reports retry or success to WorkManager accordingly.
 */
package com.belnelio.recorder.features.encodingfix;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.utils.ExceptionUtils;

import timber.log.Timber;

public class EncodingWorker extends Worker
{
    private static final String TAG = "EncodingWorker";

    public EncodingWorker(@NonNull Context context,
                          @NonNull WorkerParameters workerParams)
    {
        super(context, workerParams);
    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork()
    {
        Timber.tag(TAG).i("doWork");
        // Starts as true so that an exception thrown by the pass leads to retry rather than
        // success.
        boolean hasWorkLeft = true;
        try
        {
            hasWorkLeft = EncodingWorkOperations.encodeAllRecordings(getApplicationContext(),
                                                                     RecorderApplication.getValues(getApplicationContext()));
            EncodingWorkOperations.stopEncodingWorkIfDone(getApplicationContext(), hasWorkLeft);
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }

        // Retry triggers the scheduler's exponential backoff, starting at 30 minutes. Success
        // follows only a pass that found nothing left, in which case stopEncodingWorkIfDone has
        // already cancelled the unique job.
        return hasWorkLeft ? ListenableWorker.Result.retry() : ListenableWorker.Result.success();
    }
}
