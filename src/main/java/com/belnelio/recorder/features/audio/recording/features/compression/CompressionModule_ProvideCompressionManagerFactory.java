/*
 * Supplies CompressionManager instances to Dagger through
 * CompressionModule.provideCompressionManager. Because that method constructs a new object on each
 * call and this factory caches nothing, every get returns a separate manager. A null result is
 * rejected with a NullPointerException.
 */
package com.belnelio.recorder.features.audio.recording.features.compression;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} which calls a provider in a
 * {@link CompressionModule} to create an instance of a
 * {@link CompressionManager}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "NullableProblems"
})
public final class CompressionModule_ProvideCompressionManagerFactory implements Factory<CompressionManager> {
  private final CompressionModule module;

  public CompressionModule_ProvideCompressionManagerFactory(CompressionModule module) {
    // The assert is skipped when assertions are disabled, so a null module surfaces only in
    // provide.
    assert module != null;
    this.module = module;
  }

  @Override
  public CompressionManager get() {
    return provide();
  }

  public CompressionManager provide() {
    return Preconditions.checkNotNull(
        module.provideCompressionManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompressionManager> create(CompressionModule module) {
    return new CompressionModule_ProvideCompressionManagerFactory(module);
  }
}
