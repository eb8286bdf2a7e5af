// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.GooglePlayDriver. Instead of
// handing jobs to Google Play services, it runs them in this process: a scheduled job's
// JobService.onStartJob is called on a background thread at the start of its execution window
// (right away for a window starting at 0). A job that asks for a reschedule runs again after its
// RetryStrategy's back-off; a recurring job runs again once per window. Jobs are kept by tag for
// the life of the process, whichever driver instance scheduled them.
package com.firebase.jobdispatcher;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class GooglePlayDriver {
    /**
     * onStartJob and onStopJob both run on this one daemon thread, so jobs run one at a time and a
     * slow onStartJob holds up every other job; the real dispatcher calls them on the main thread.
     */
    private static final ScheduledExecutorService executor =
            Executors.newSingleThreadScheduledExecutor(runnable -> {
                Thread thread = new Thread(runnable, "jobdispatcher");
                thread.setDaemon(true);
                return thread;
            });

    /** Per tag: the job, its pending run, its running service and its retry count. */
    private static final Map<String, Entry> entries = new HashMap<>();

    private static final class Entry {
        final Job job;
        final Context context;
        ScheduledFuture<?> pending;
        JobService running;
        int retries;

        Entry(Job job, Context context) {
            this.job = job;
            this.context = context;
        }
    }

    private final Context context;

    public GooglePlayDriver(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    int schedule(Job job) {
        synchronized (entries) {
            Entry current = entries.get(job.getTag());
            if (current != null && !job.shouldReplaceCurrent()) {
                // The job already scheduled under this tag stays as it is.
                return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
            }
            if (current != null) {
                stop(current);
            }
            Entry entry = new Entry(job, context);
            entries.put(job.getTag(), entry);
            post(entry, windowStart(job));
        }
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    int cancel(String tag) {
        synchronized (entries) {
            Entry entry = entries.remove(tag);
            if (entry != null) {
                stop(entry);
            }
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    void onJobFinished(JobParameters job, boolean needsReschedule) {
        synchronized (entries) {
            Entry entry = entries.get(job.getTag());
            if (entry == null || entry.job != job) {
                // Cancelled or replaced meanwhile.
                return;
            }
            entry.running = null;
            if (needsReschedule) {
                entry.retries++;
                post(entry, entry.job.getRetryStrategy().backoffSeconds(entry.retries));
            } else if (entry.job.isRecurring()) {
                entry.retries = 0;
                post(entry, windowEnd(entry.job));
            } else {
                entries.remove(job.getTag());
            }
        }
    }

    private static void post(Entry entry, long delaySeconds) {
        entry.pending = executor.schedule(() -> run(entry), delaySeconds, TimeUnit.SECONDS);
    }

    private static void run(Entry entry) {
        JobService service;
        synchronized (entries) {
            if (entries.get(entry.job.getTag()) != entry) {
                return;
            }
            entry.pending = null;
            try {
                service = entry.job.getServiceClass().newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                entries.remove(entry.job.getTag());
                throw new IllegalStateException("Cannot create " + entry.job.getService(), e);
            }
            entry.running = service;
        }
        service.attach(entry.context, new GooglePlayDriver(entry.context));
        if (!service.onStartJob(entry.job)) {
            // Nothing left running: the job is done.
            service.jobFinished(entry.job, false);
        }
    }

    /** Called with the lock held: drops the pending run and stops a running service. */
    private static void stop(Entry entry) {
        if (entry.pending != null) {
            entry.pending.cancel(false);
            entry.pending = null;
        }
        JobService running = entry.running;
        entry.running = null;
        if (running != null) {
            executor.execute(() -> running.onStopJob(entry.job));
        }
    }

    private static long windowStart(Job job) {
        JobTrigger trigger = job.getTrigger();
        return trigger instanceof JobTrigger.ExecutionWindowTrigger
                ? ((JobTrigger.ExecutionWindowTrigger) trigger).getWindowStart() : 0;
    }

    private static long windowEnd(Job job) {
        JobTrigger trigger = job.getTrigger();
        return trigger instanceof JobTrigger.ExecutionWindowTrigger
                ? ((JobTrigger.ExecutionWindowTrigger) trigger).getWindowEnd() : 0;
    }
}
