/*
 * Schedules and cancels a unique periodic WorkManager job named "repairJob" that runs RepairWorker
 * every 12 hours while the battery is not low. The public entry points log through Timber and pass
 * any exception to ExceptionUtils.reportException instead of throwing. scheduleRepairWork does not
 * catch, so its exceptions reach its caller. Because enqueueing uses
 * ExistingPeriodicWorkPolicy.KEEP, scheduling again while the job exists leaves the existing
 * schedule in place.
 */
package com.belnelio.recorder.utils.repair;

import android.support.annotation.NonNull;

import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.belnelio.recorder.utils.ExceptionUtils;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class RepairWorkScheduler {
	/**
	 * Logs, then delegates to scheduleRepairJobAnyway, so scheduling failures are reported rather
	 * than thrown.
	 */
	public static void scheduleRepairJobBasedOnUser() {
		Timber.tag("RepairWorkScheduler").d("scheduleRepairJobBasedOnUser");
		scheduleRepairJobAnyway();
	}

	static void scheduleRepairJobAnyway() {
		Timber.tag("RepairWorkScheduler").i("scheduleRepairJobAnyway");
		try {
			scheduleRepairWork();
		} catch (Exception e) {
			ExceptionUtils.reportException(e);
		}
	}

	public static void cancelRepairJob() {
		Timber.tag("RepairWorkScheduler").d("cancelRepairJob");
		try {
			// Cancels by unique name, so this string must match the name given to
			// enqueueUniquePeriodicWork below.
			WorkManager.getInstance().cancelUniqueWork("repairJob");
		} catch (Exception e) {
			ExceptionUtils.reportException(e);
		}
	}

	@NonNull
	public static void scheduleRepairWork() {
		Timber.tag("RepairWorkScheduler").d("scheduleRepairWork");
		Constraints constraints = new Constraints.Builder()
			 .setRequiresBatteryNotLow(true)
			 .build();

		// The job repeats every 12 hours. When RepairWorker returns retry, the backoff set below
		// waits 30 minutes and then grows exponentially with each further attempt.
		PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(RepairWorker.class,
			 12L, TimeUnit.HOURS);
		builder.addTag("repairJob");

		// To ask the system to retry the work if it fails
		builder.setBackoffCriteria(BackoffPolicy.EXPONENTIAL,
			 30L, TimeUnit.MINUTES);
		builder.setConstraints(constraints);

		// KEEP means an already enqueued "repairJob" stays and this new request is dropped, so
		// repeated calls do not restart the 12-hour period.
		WorkManager.getInstance().enqueueUniquePeriodicWork("repairJob", ExistingPeriodicWorkPolicy.KEEP, (PeriodicWorkRequest) builder.build());
	}
}
