/*
 * Runs one periodic upload off the main thread: it fetches the ranked list of uploadables, uploads
 * the items, then reports the outcome to the JobService that started it. start builds the
 * processor and subscribes at once. Success finishes the job without rescheduling, and any thrown
 * exception finishes it with rescheduling. stopAbruptly only drops the subscription and
 * references, and clear is the teardown shared by all three paths.
 */
package com.belnelio.recorder.features.upload.periodic;

import android.content.Context;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.upload.CommonUpload;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import timber.log.Timber;

public class PeriodicUploadProcessor {

  /**
   * Held weakly so the processor does not keep the service alive; if the service is already gone,
   * jobFinished is skipped.
   */
  private WeakReference<JobService> serviceRef = null;
  private JobParameters jobParameters;
  private Values values;
  private Disposable disposable = null;

  /**
   * Used by the one subscription made in startPeriodicUpload; both callbacks end in clear.
   */
  private DisposableSingleObserver observer =
      new DisposableSingleObserver<Boolean>() {
        @Override
        public void onSuccess(@NonNull Boolean aBoolean) {
          Timber.tag("PeriodicUploadProcessor").d("onSuccess");
          // The Boolean from uploadAllItems is not inspected, so any run that completes without
          // throwing finishes the job without a retry.
          stopGracefully(false);
        }

        @Override
        public void onError(@NonNull Throwable e) {
          Timber.tag("PeriodicUploadProcessor").d("onError");
          ExceptionUtils.reportException(e);
          // This virtually means we did not succeed
          handleError();
        }
      };

  static List getUploadList() throws Exception {
    return PeriodicUploadHunter.getRankedListOfUploadables();
  }

  private Boolean uploadRecordings(Context context, List list)throws Exception {
    return CommonUpload.uploadAllItems(list, values, context);
  }

  void startPeriodicUpload(Context context) {
    Timber.tag("PeriodicUploadProcessor").d("periodicUploadOnSeparateThread");
    // Exceptions from building the list or from the upload both reach onError; map runs on the io
    // scheduler and reads values, which the constructor sets before start subscribes.
    disposable = Single.fromCallable(PeriodicUploadProcessor::getUploadList)
        .subscribeOn(Schedulers.io())
        .observeOn(Schedulers.io())
        .map(list -> uploadRecordings(context, list))
        .observeOn(Schedulers.io())
        .subscribeWith(observer);
  }

  private void handleError() {
    Timber.tag("PeriodicUploadProcessor").d("handleError");
    if (serviceRef != null && serviceRef.get() != null) {
      Timber.tag("PeriodicUploadProcessor").i("finishing the job");
      // The second parameter, that is boolean, means that we want the job to be
      // rescheduled with the strategy that was passed in during the creation of
      // the job schedule
      serviceRef.get().jobFinished(jobParameters, true);
    }
    clear();
  }

  private void stopGracefully(boolean reschedule) {
    Timber.tag("PeriodicUploadProcessor").d("stopGracefully reschedule:%b", reschedule);
    if (serviceRef != null && serviceRef.get() != null) {
      serviceRef.get().jobFinished(jobParameters, reschedule);
    }
    clear();
  }

  public void stopAbruptly() {
    Timber.tag("PeriodicUploadProcessor").d("stopAbruptly");
    // No jobFinished call here; the caller is onStopJob, whose return value answers the
    // dispatcher.
    clear();
  }

  void clear() {
    Timber.tag("PeriodicUploadProcessor").d("clear");
    // Disposing stops a pending upload chain; when called from the observer's own callbacks the
    // chain has already ended.
    if (disposable != null) {
      disposable.dispose();
    }
    if (serviceRef != null) {
      serviceRef.clear();
      serviceRef = null;
    }
    jobParameters = null;
  }

  public static PeriodicUploadProcessor start(JobParameters jobParameters,
      JobService jobService) {
    Timber.tag("PeriodicUploadProcessor").d("start");
    PeriodicUploadProcessor processor = new PeriodicUploadProcessor(jobService, jobParameters);
    processor.startPeriodicUpload(jobService.getApplicationContext());
    return processor;
  }

  public PeriodicUploadProcessor(JobService jobService, JobParameters jobParameters) {
    this.serviceRef = new WeakReference<>(jobService);
    this.jobParameters = jobParameters;
    this.values = RecorderApplication.getValues(
        jobService.getApplicationContext());
  }
}
