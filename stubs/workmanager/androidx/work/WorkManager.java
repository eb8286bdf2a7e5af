// Stand-in for androidx.work.WorkManager (WorkManager 1.0, not served). Enqueued work really runs: each request's worker
// is created and its doWork runs at once on a background thread; a periodic request is then scheduled again after its
// interval, and a Retry result is run again after the request's backoff delay. Unique work is kept by name; cancelling
// it stops its future runs. Constraints are kept with the request but not waited for (no system job scheduler here).
package androidx.work;

import android.app.ActivityThread;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class WorkManager {
    private static WorkManager instance;

    WorkManager() {
    }

    /** The app's WorkManager; like the library's own initializer, it is bound to the application context. */
    public static synchronized WorkManager getInstance() {
        // Replaced whenever the current application changes, losing track of the old unique work
        // while its already scheduled runs go on; the library keeps one instance per process.
        if (instance == null || ((Impl) instance).context != ActivityThread.currentApplication()) {
            Context context = ActivityThread.currentApplication();
            if (context == null) {
                throw new IllegalStateException("WorkManager is not initialized properly: no application yet");
            }
            instance = new Impl(context);
        }
        return instance;
    }

    public abstract void enqueue(WorkRequest workRequest);

    public abstract void enqueueUniquePeriodicWork(String uniqueWorkName,
                                                   ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy,
                                                   PeriodicWorkRequest periodicWork);

    public abstract void cancelUniqueWork(String uniqueWorkName);

    private static final class Impl extends WorkManager {
        private final Context context;
        /**
         * One daemon thread runs every worker in turn, and nothing outlives the process; the
         * library runs workers on a thread pool and stores enqueued work in its database.
         */
        private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "WorkManager-background");
            t.setDaemon(true);
            return t;
        });
        private final Map<String, Scheduled> uniqueWork = new HashMap<>();

        Impl(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public void enqueue(WorkRequest workRequest) {
            new Scheduled(workRequest).schedule(0);
        }

        @Override
        public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName,
                                                           ExistingPeriodicWorkPolicy existingPeriodicWorkPolicy,
                                                           PeriodicWorkRequest periodicWork) {
            Scheduled existing = uniqueWork.get(uniqueWorkName);
            if (existing != null && !existing.finished) {
                if (existingPeriodicWorkPolicy == ExistingPeriodicWorkPolicy.KEEP) {
                    return;
                }
                existing.cancel();
            }
            Scheduled scheduled = new Scheduled(periodicWork);
            uniqueWork.put(uniqueWorkName, scheduled);
            scheduled.schedule(0);
        }

        @Override
        public synchronized void cancelUniqueWork(String uniqueWorkName) {
            Scheduled existing = uniqueWork.remove(uniqueWorkName);
            if (existing != null) {
                existing.cancel();
            }
        }

        /** One enqueued request: its pending run, its attempt count and whether it has ended. */
        private final class Scheduled implements Runnable {
            final WorkRequest request;
            int runAttemptCount;
            volatile boolean finished;
            ScheduledFuture<?> next;

            Scheduled(WorkRequest request) {
                this.request = request;
            }

            synchronized void schedule(long delayMillis) {
                if (!finished) {
                    next = executor.schedule(this, delayMillis, TimeUnit.MILLISECONDS);
                }
            }

            synchronized void cancel() {
                finished = true;
                if (next != null) {
                    // A doWork that is already running is neither interrupted nor told of the
                    // cancel; the library stops the worker and calls its onStopped.
                    next.cancel(false);
                }
            }

            @Override
            public void run() {
                if (finished) {
                    return;
                }
                ListenableWorker.Result result;
                try {
                    ListenableWorker worker = request.workerClass
                            .getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(request.id, request.tags, runAttemptCount));
                    result = worker.runWork();
                } catch (Throwable t) {
                    result = ListenableWorker.Result.failure();
                }
                if (result instanceof ListenableWorker.Result.Retry) {
                    long delay = request.backoffPolicy == BackoffPolicy.LINEAR
                            ? request.backoffDelayMillis * (runAttemptCount + 1)
                            : request.backoffDelayMillis << Math.min(runAttemptCount, 20);
                    runAttemptCount++;
                    schedule(Math.min(delay, TimeUnit.HOURS.toMillis(5)));
                } else if (request instanceof PeriodicWorkRequest) {
                    runAttemptCount = 0;
                    schedule(((PeriodicWorkRequest) request).intervalMillis);
                } else {
                    finished = true;
                }
            }
        }
    }
}
