// Stand-in for firebase-jobdispatcher's com.firebase.jobdispatcher.JobParameters: what a running
// job is told about itself.
package com.firebase.jobdispatcher;

/**
 * The real interface also has getLifetime, getConstraints and getExtras.
 */
public interface JobParameters {
    String getService();

    String getTag();

    JobTrigger getTrigger();

    boolean isRecurring();

    RetryStrategy getRetryStrategy();

    boolean shouldReplaceCurrent();
}
