// Stand-in for androidx.work.NetworkType (WorkManager 1.0, not served): the network types a constraint can require.
package androidx.work;

public enum NetworkType {
    NOT_REQUIRED,
    CONNECTED,
    UNMETERED,
    NOT_ROAMING,
    METERED
}
