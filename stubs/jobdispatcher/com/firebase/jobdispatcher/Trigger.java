// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.Trigger: builds job triggers.
package com.firebase.jobdispatcher;

public final class Trigger {
    /**
     * The real class's Trigger.NOW and contentUriTrigger are absent.
     */
    private Trigger() {
    }

    /** A window from windowStart to windowEnd seconds after scheduling, in which the job runs. */
    public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Window start must be >= 0 and not after the window end");
        }
        return new JobTrigger.ExecutionWindowTrigger(windowStart, windowEnd);
    }
}
