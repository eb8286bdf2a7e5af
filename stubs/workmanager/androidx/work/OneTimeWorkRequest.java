// Stand-in for androidx.work.OneTimeWorkRequest (WorkManager 1.0, not served): work that runs until it succeeds or fails.
package androidx.work;

/**
 * WorkManager's static from() factories are absent here, so requests are built only through the
 * Builder.
 */
public final class OneTimeWorkRequest extends WorkRequest {
    OneTimeWorkRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends WorkRequest.Builder<Builder, OneTimeWorkRequest> {
        public Builder(Class<? extends ListenableWorker> workerClass) {
            super(workerClass);
        }

        @Override
        Builder getThis() {
            return this;
        }

        @Override
        OneTimeWorkRequest buildInternal() {
            return new OneTimeWorkRequest(this);
        }
    }
}
