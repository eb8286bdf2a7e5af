// Stand-in for androidx.work.BackoffPolicy (WorkManager 1.0, not served).
package androidx.work;

public enum BackoffPolicy {
    EXPONENTIAL,
    LINEAR
}
