// Stand-in for androidx.work.ExistingPeriodicWorkPolicy (WorkManager 1.0, not served).
package androidx.work;

public enum ExistingPeriodicWorkPolicy {
    REPLACE,
    KEEP
}
