/*
 * Runs one periodic upload pass. It asks PeriodicUploadHunter for the due items in creation order,
 * then hands them, together with the application's Values store, to CommonUpload.uploadAllItems.
 * An exception thrown while uploading is reported through ExceptionUtils instead of propagating to
 * the caller.
 */
package com.belnelio.recorder.features.upload.periodic;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.upload.CommonUpload;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.upload.Uploadable;

import io.reactivex.annotations.NonNull;

import java.util.List;

import timber.log.Timber;

public class PeriodicUploadWorkProcessor
{

    @WorkerThread
    public static void processPeriodicUpload(@NonNull final Context context)
    {
        Timber.tag("PeriodicUploadWorkProce")
                  .i("periodicUpload");

        // Runs outside the try block, so an exception while querying Realm still propagates to the
        // caller.
        List<Uploadable> size = PeriodicUploadHunter.getRankedListOfUploadables();

        Timber.tag("PeriodicUploadWorkProce")
                  .i("Generated list of uploadables");

        try
        {
            // Runs on the calling worker thread, and the list may be empty when nothing is due.
            CommonUpload.uploadAllItems(size,
                                        RecorderApplication.getValues(context),
                                        context);
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
    }
}
