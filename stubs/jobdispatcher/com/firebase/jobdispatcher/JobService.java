// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobService. There is no Play
// services scheduler here: GooglePlayDriver creates the service itself, gives it the application
// context and calls onStartJob on its own worker thread; jobFinished reports back to that driver.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    private GooglePlayDriver driver;

    /**
     * Called when the job is to run. Return true when work goes on in the background (then call
     * jobFinished), false when the job is already done.
     */
    public abstract boolean onStartJob(JobParameters job);

    /** Called when a running job is cancelled. Return true to have it retried. */
    public abstract boolean onStopJob(JobParameters job);

    /** Tells the dispatcher the job is done; needsReschedule retries it by its RetryStrategy. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (driver != null) {
            driver.onJobFinished(job, needsReschedule);
        }
    }

    /** The dispatcher talks to its services directly, so there is no binder to hand out. */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    final void attach(Context context, GooglePlayDriver driver) {
        this.driver = driver;
        attachBaseContext(context);
        // Each run makes a new instance, so onCreate runs once per run, and nothing here ever
        // calls onDestroy, unlike a real service's lifecycle.
        onCreate();
    }
}
