// Stand-in for androidx.work.Worker (WorkManager 1.0, not served): work done synchronously in doWork on a background thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public abstract Result doWork();

    @Override
    final Result runWork() {
        return doWork();
    }
}
