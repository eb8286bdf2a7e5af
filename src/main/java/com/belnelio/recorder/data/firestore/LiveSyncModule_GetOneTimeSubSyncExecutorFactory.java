/*
 * Dagger Factory that returns the one-time-sync ExecutorService by calling
 * LiveSyncModule.getOneTimeSubSyncExecutor on every get(), and throws a NullPointerException with
 * a message if that method returns null.
 */
package com.belnelio.recorder.data.firestore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class LiveSyncModule_GetOneTimeSubSyncExecutorFactory implements Factory<ExecutorService> {
  private final LiveSyncModule module;

  public LiveSyncModule_GetOneTimeSubSyncExecutorFactory(LiveSyncModule module) {
    // The assert checks only when assertions are enabled; otherwise a null module shows up as a
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ExecutorService get() {  
    return Preconditions.checkNotNull(
        module.getOneTimeSubSyncExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExecutorService> create(LiveSyncModule module) {  
    return new LiveSyncModule_GetOneTimeSubSyncExecutorFactory(module);
  }
}
