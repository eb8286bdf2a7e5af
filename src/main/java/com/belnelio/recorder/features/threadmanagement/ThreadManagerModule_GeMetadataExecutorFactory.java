/*
 * Adapts ThreadManagerModule.geMetadataExecutor to Dagger's Factory interface by binding a module
 * instance and delegating each get to it.
 */
package com.belnelio.recorder.features.threadmanagement;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class ThreadManagerModule_GeMetadataExecutorFactory implements Factory<ExecutorService> {
  private final ThreadManagerModule module;

  public ThreadManagerModule_GeMetadataExecutorFactory(ThreadManagerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    // Nothing is cached here, so each get builds a fresh cached pool. A null result throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.geMetadataExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExecutorService> create(ThreadManagerModule module) {
    return new ThreadManagerModule_GeMetadataExecutorFactory(module);
  }
}
