/*
 * WorkManager worker that runs one upload pass with the application context on WorkManager's
 * background thread.
 */
package com.belnelio.recorder.features.upload.periodic;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import timber.log.Timber;

public class PeriodicUploadWorker
        extends Worker
{
    public PeriodicUploadWorker(@NonNull Context context,
                                @NonNull WorkerParameters workerParameters)
    {
        super(context, workerParameters);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork()
    {
        Timber.tag(PeriodicUploadWorker.class.getSimpleName())
                  .i("doWork");

        PeriodicUploadWorkProcessor.processPeriodicUpload(getApplicationContext());

        // Always reports success, even when uploads failed inside the processor, so a run never
        // triggers the retry backoff.
        return ListenableWorker.Result.success();
    }
}
