/*
 * Builds, schedules and cancels the recurring repair job through a FirebaseJobDispatcher backed by
 * Google Play, and forwards finishing to RepairJobService. The job is scheduled under the tag
 * "repairJob", which is also the tag cancelRepairJob cancels.
 */
package com.belnelio.recorder.utils.repair;

import android.content.Context;
import android.support.annotation.NonNull;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.belnelio.recorder.utils.ExceptionUtils;

import timber.log.Timber;

public class RepairJobScheduler {
    

    /**
     * Schedules unconditionally; the context is only passed on.
     */
    public static void scheduleRepairJobBasedOnUser(Context context) {
        Timber.tag("RepairJobScheduler").d("scheduleRepairJobBasedOnUser");
            scheduleRepairJobAnyway(context);
    }

    static void scheduleRepairJobAnyway(Context context) {
        Timber.tag("RepairJobScheduler").i("scheduleRepairJobAnyway");
        // A new dispatcher is created on every call. It is built outside the try, so an exception
        // thrown there reaches the caller.
        FirebaseJobDispatcher dispatcher = getFirebaseJobDispatcher(context);
        try {
            Job job = getRepairJob(dispatcher);
            if (job != null) {
                // mustSchedule throws ScheduleFailedException instead of returning a result code.
                // Both catch blocks only report the exception.
                dispatcher.mustSchedule(job);
            }
        } catch (FirebaseJobDispatcher.ScheduleFailedException e) {
            ExceptionUtils.reportException(e);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    public static void cancelRepairJob(Context context) {
        Timber.tag("RepairJobScheduler").d("cancelRepairJob");
        try {
            FirebaseJobDispatcher dispatcher = getFirebaseJobDispatcher(context);
            dispatcher.cancel("repairJob");
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    public static void finishRepairJob() {
        Timber.tag("RepairJobScheduler").d("finishRepairJob");
        RepairJobService.finishJob();
    }

    @NonNull
    public static FirebaseJobDispatcher getFirebaseJobDispatcher(Context context) {
        Timber.tag("RepairJobScheduler").d("getFirebaseJobDispatcher");
        GooglePlayDriver driver = new GooglePlayDriver(context);
        return new FirebaseJobDispatcher(driver);
    }

    @NonNull
    public static Job getRepairJob(FirebaseJobDispatcher dispatcher) {
        Timber.tag("RepairJobScheduler").d("getRepairJob");
        // setReplaceCurrent(false) leaves an already scheduled "repairJob" in place, so repeated
        // calls do not restart its window. The job is recurring, and failed runs are retried with
        // the library's default exponential back-off.
        return dispatcher.newJobBuilder()
                .setLifetime(2)
                .setService(RepairJobService.class)
                .setTag("repairJob")
                .setRecurring(true)
                // execution window from now up to 43200 seconds (12 hours)
                .setTrigger(Trigger.executionWindow(0, 43200))
                .setReplaceCurrent(false)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(new int[]{4})
                .build();
    }
}
