package com.belnelio.recorder.features.upload.periodic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import timber.log.Timber;

/**
 * Builds, schedules and cancels the single periodic upload job, identified by the tag
 * "periodicUploadJob".
 */
public class PeriodicUploadJobScheduler {

  /**
   * Helper function to cancel the periodic upload job.
   *
   * @param context Context to get job dispatcher object.
   */
  public static void cancelUploadJob(Context context) {
    Timber.tag("PeriodicUploadJobScheduler").d("cancelUploadJob");
    try {
      // This tag must match the one set in getPeriodicUploadJob, or the scheduled job is never
      // cancelled. Failures here are only logged.
      getFirebaseJobDispatcher(context).cancel("periodicUploadJob");
    } catch (Exception e) {
      ExceptionUtils.reportException(e);
    }
  }

  /**
   * Helper function to get the job dispatcher.
   *
   * @param context
   * @return job dispatcher object
   */
  @NonNull
  static FirebaseJobDispatcher getFirebaseJobDispatcher(Context context) {
    Timber.tag("PeriodicUploadJobScheduler").d("getFirebaseJobDispatcher");
    // A new dispatcher is created on every call, and nothing is kept between calls.
    return new FirebaseJobDispatcher(new GooglePlayDriver(context));
  }

  /**
   * Helper function to get the upload job with passed in constraints.
   *
   * @param dispatcher The FirebaseJobDispatcher object used to get the job definition.
   * @param constraints The list of constraints to be passed into the job.
   * @return Job object
   */
  @NonNull
  static Job getPeriodicUploadJob(@NonNull FirebaseJobDispatcher dispatcher,
      @NonNull int... constraints) {
    Timber.tag("PeriodicUploadJobScheduler").d("getPeriodicUploadJob");
    // Only constraints 1 and 2 reach the job builder. Any other value throws before a job is
    // built.
    if (!areValidConstraints(constraints)) {
      throw new IllegalArgumentException(
          "Please pass valid constraints when scheduling a periodic upload job");
    }
    return dispatcher.newJobBuilder()
        .setLifetime(2)
        .setService(PeriodicUploadJobService.class)
        .setTag("periodicUploadJob")
        .setRecurring(true)
        // Execution window of 0 to 43200 seconds (12 hours)
        .setTrigger(Trigger.executionWindow(0, 43200))
        .setReplaceCurrent(false)
        .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
        .setConstraints(constraints)
        .build();
  }

  static boolean areValidConstraints(@NonNull int[] constraints) {
    Timber.tag("PeriodicUploadJobScheduler").d("areValidConstraints");
    // An empty array passes, because no element can fail the check.
    for (int constraint : constraints) {
      // Only the network constraints (2: any network, 1: unmetered network) are allowed
      if (!(constraint == 2 || constraint == 1)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Helper for getting job constraints based on the passed int.
   *
   * @param mode The int representing the mode for which constraints need to be returned.
   * @return The job constraint for the passed mode.
   */
  static int getConstraintBasedOnMode(int mode) {
    Timber.tag("PeriodicUploadJobScheduler")
        .d("getConstraintBasedOnMode mode:%d", mode);
    if (!PeriodicUpload.isValidPeriodicUploadMode(mode)) {
      throw new IllegalArgumentException("Please use a valid periodic upload mode");
    }
    int constraint;
    // Mode 1 maps to constraint 1 (unmetered). Every other valid mode maps to 2 (any network).
    switch (mode) {
      case 1:
        // Unmetered network
        constraint = 1;
        Timber.tag("PeriodicUploadJobScheduler").i("WIFI MODE");
        break;
      default:
        // Any network
        constraint = 2;
        Timber.tag("PeriodicUploadJobScheduler").i("ANY NETWORK");
        break;
    }

    return constraint;
  }

  /**
   * Helper for scheduling a periodic send job.
   *
   * @param context The context required for creating the job.
   * @param values The values object for obtaining the periodic job mode.
   */
  static void schedulePeriodicUploadJob(@NonNull Context context, @NonNull Values values) {
    Timber.tag("PeriodicUploadJobScheduler")
        .d("schedulePeriodicUploadJobBasedOnParams");
    // An invalid stored mode throws IllegalArgumentException from the method below.
    schedulePeriodicUploadJobBasedOnParams(context, PeriodicUpload.getStoredMode(values));
  }

  /**
   * Helper for scheduling a periodic upload job.
   *
   * @param context The context required for creating the job.
   * @param mode The mode read from values object for which the constraints must be configured.
   */
  static void schedulePeriodicUploadJobBasedOnParams(@NonNull Context context, int mode) {
    Timber.tag("PeriodicUploadJobScheduler")
        .d("schedulePeriodicUploadJobBasedOnParams mode:%d", mode);
    // The mode is checked before a dispatcher is created. These checks sit outside the try, so
    // IllegalArgumentException reaches the caller, while scheduling errors are only logged.
    if (!PeriodicUpload.isValidPeriodicUploadMode(mode)) {
      throw new IllegalArgumentException("Please use a valid periodic upload mode");
    }
    FirebaseJobDispatcher firebaseJobDispatcher = getFirebaseJobDispatcher(context);
    Job periodicUploadJob = getPeriodicUploadJob(firebaseJobDispatcher,
        getConstraintBasedOnMode(mode));
    try {
      firebaseJobDispatcher.mustSchedule(periodicUploadJob);
    } catch (FirebaseJobDispatcher.ScheduleFailedException e) {
      ExceptionUtils.reportException(e);
    } catch (Exception e) {
      ExceptionUtils.reportException(e);
    }
  }
}
