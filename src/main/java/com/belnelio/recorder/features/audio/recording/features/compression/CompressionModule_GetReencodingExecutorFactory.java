/*
 * Supplies the reencoding executor to Dagger through CompressionModule.provideReencodingExecutor,
 * which delegates to EncodingWorkOperations.createExecutor. The factory caches nothing, so each
 * get calls the module again, and a null result is rejected with a NullPointerException.
 */
package com.belnelio.recorder.features.audio.recording.features.compression;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

/**
 * A {@link Factory} which calls a provider in a
 * {@link CompressionModule} to create an instance of a
 * {@link ExecutorService}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "NullableProblems"
})
public final class CompressionModule_GetReencodingExecutorFactory implements Factory<ExecutorService> {
  private final CompressionModule module;

  public CompressionModule_GetReencodingExecutorFactory(CompressionModule module) {
    // The assert is skipped when assertions are disabled, so a null module is only caught in
    // provide.
    assert module != null;
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return provide();
  }

  public ExecutorService provide() {
    return Preconditions.checkNotNull(
        module.provideReencodingExecutor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExecutorService> create(CompressionModule module) {
    return new CompressionModule_GetReencodingExecutorFactory(module);
  }
}
