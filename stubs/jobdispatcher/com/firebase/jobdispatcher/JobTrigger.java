// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobTrigger: when a job may run.
package com.firebase.jobdispatcher;

/**
 * Only the execution-window kind exists here; the real class also has immediate and content-URI
 * triggers.
 */
public class JobTrigger {

    /** The job may run from windowStart to windowEnd seconds after it is scheduled. */
    public static final class ExecutionWindowTrigger extends JobTrigger {
        private final int windowStart;
        private final int windowEnd;

        ExecutionWindowTrigger(int windowStart, int windowEnd) {
            this.windowStart = windowStart;
            this.windowEnd = windowEnd;
        }

        public int getWindowStart() {
            return windowStart;
        }

        public int getWindowEnd() {
            return windowEnd;
        }
    }
}
