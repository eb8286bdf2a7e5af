/*
 * WorkManager worker for the periodic repair job. It asks
 * RepairWorkOperations.checkForRecordingStateAndProceed whether to retry and turns that answer
 * into a Result. Any exception is reported and also becomes retry, so WorkManager runs the work
 * again after the job's backoff delay.
 */
package com.belnelio.recorder.utils.repair;

import android.content.Context;
import android.support.annotation.NonNull;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.belnelio.recorder.utils.ExceptionUtils;

import timber.log.Timber;

public class RepairWorker extends Worker {

	public RepairWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
		super(context, workerParams);
	}

	@Override
	@NonNull
	public ListenableWorker.Result doWork() {
		Timber.tag("RepairWorker").i("doWork");
		try {
			Context context = getApplicationContext();
			// Only the second element of the returned pair is used, and it is read as a Boolean
			// where true means retry. A null there throws on unboxing and ends in the catch below.
			boolean shouldRetry = (Boolean) RepairWorkOperations.checkForRecordingStateAndProceed(context).second;
			if (shouldRetry) {
				Timber.tag("RepairWorker").i("returning retry");
				return ListenableWorker.Result.retry();
			} else {
				Timber.tag("RepairWorker").i("returning success");
				return ListenableWorker.Result.success();
			}
		} catch (Exception e) {
			ExceptionUtils.reportException(e);
		}
		Timber.tag("RepairWorker").i("returning retry for exception");
		return ListenableWorker.Result.retry();
	}
}
