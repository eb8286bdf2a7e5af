// Stand-in for androidx.work.WorkerParameters (WorkManager 1.0, not served): what a worker is started with.
package androidx.work;

import java.util.Set;
import java.util.UUID;

/**
 * Holds no input data and has no getters, unlike the library's, which also carries the request's
 * input Data and exposes each value.
 */
public final class WorkerParameters {
    private final UUID id;
    private final Set<String> tags;
    private final int runAttemptCount;

    WorkerParameters(UUID id, Set<String> tags, int runAttemptCount) {
        this.id = id;
        this.tags = tags;
        this.runAttemptCount = runAttemptCount;
    }
}
