// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.RetryStrategy: the back-off used
// when a job finishes and asks to be rescheduled.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final int RETRY_POLICY_EXPONENTIAL = 1;

    public static final int RETRY_POLICY_LINEAR = 2;

    public static final RetryStrategy DEFAULT_EXPONENTIAL =
            new RetryStrategy(RETRY_POLICY_EXPONENTIAL, 30, 3600);

    public static final RetryStrategy DEFAULT_LINEAR =
            new RetryStrategy(RETRY_POLICY_LINEAR, 30, 3600);

    private final int policy;
    private final int initialBackoff;
    private final int maximumBackoff;

    RetryStrategy(int policy, int initialBackoff, int maximumBackoff) {
        this.policy = policy;
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }

    /** Seconds to wait before the given retry (1 for the first). */
    long backoffSeconds(int attempt) {
        long backoff = policy == RETRY_POLICY_LINEAR
                ? (long) initialBackoff * attempt
                : (long) initialBackoff << Math.min(attempt - 1, 30);
        return Math.min(backoff, maximumBackoff);
    }
}
