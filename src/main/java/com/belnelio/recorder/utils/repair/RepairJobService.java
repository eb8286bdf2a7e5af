/*
 * Runs the repair job. onStartJob hands the work to RepairJobOperations and keeps the job open,
 * and static state lets the repair code finish that job later from another thread. The service and
 * its parameters are kept in static fields, the service only through a weak reference, and both
 * are cleared once the job is finished or stopped.
 */
package com.belnelio.recorder.utils.repair;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * Job Service (based on FirebaseJobDispatcher) performing the repairs
 */
public class RepairJobService extends JobService {

    /**
     * A weak reference, so the static field does not keep a destroyed service alive. jobParams is
     * only used while this reference is set and not cleared.
     */
    private static WeakReference<JobService> jobServiceRef = null;
    private static JobParameters jobParams = null;

    @Override
    public boolean onStartJob(JobParameters job) {
        Timber.tag("RepairJobService").d("onStartJob");
        RepairJobOperations.performRepairs(job, this);
        //The repairs continue on a background thread, so the job is still running
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Clearing here turns a later finishJob into a no-op for a job the dispatcher has already
        // stopped. Returning true asks the dispatcher to retry the job.
        Timber.tag("RepairJobService").d("onStopJob");
        clearJobServiceReferenceAndParams();
        return true;
    }

    public static void finishJob() {
        finishJobWithReschedule(false);
    }

    /**
     * Does nothing unless a job has been stored and its service is still reachable. After
     * finishing, the state is cleared, so a second call cannot finish the same job twice.
     */
    public static void finishJobWithReschedule(boolean reschedule) {
        Timber.tag("RepairJobService").d("finishJob reschedule:%b", reschedule);
        if (jobServiceRef != null && jobServiceRef.get() != null && jobParams != null) {
            Timber.tag("RepairJobService").i("Attempting to finish job");
            jobServiceRef.get().jobFinished(jobParams, reschedule);
            clearJobServiceReferenceAndParams();
        }
    }

    /**
     * Overwrites any job stored earlier.
     */
    public static void storeJobForFinish(JobParameters jobParameters, RepairJobService jobService) {
        Timber.tag("RepairJobService").d("storeJobForFinish");
        jobServiceRef = new WeakReference<>(jobService);
        jobParams = jobParameters;
    }

    public static void clearJobServiceReferenceAndParams() {
        Timber.tag("RepairJobService").d("clearJobServiceReferenceAndParams");
        if (jobServiceRef != null) {
            Timber.tag("clearing stored job");
            jobServiceRef.clear();
            jobServiceRef = null;
        }
        jobParams = null;
    }
}
