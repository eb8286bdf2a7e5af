/*
 * Job entry point that hands each started job to a new PeriodicUploadProcessor, which finishes the
 * job itself, and cancels that processor's work when the dispatcher stops the job.
 */
package com.belnelio.recorder.features.upload.periodic;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import timber.log.Timber;

public class PeriodicUploadJobService extends JobService {

  private PeriodicUploadProcessor processor;

  @Override
  public boolean onStartJob(JobParameters job) {
    Timber.tag("PeriodicUploadJobService").d("onStartJob");
    processor = PeriodicUploadProcessor.start(job, this);
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters job) {
    Timber.tag("PeriodicUploadJobService").d("onStopJob");
    processor.stopAbruptly();
    processor = null;
    return true;
  }
}
