/*
 * Supplies CompressionState to Dagger through CompressionModule.provideCompressionState. On its
 * own, this factory returns a newly constructed state on every get, because it holds no cached
 * instance. A null result from the module is rejected with a NullPointerException.
 */
package com.belnelio.recorder.features.audio.recording.features.compression;

import com.belnelio.recorder.features.audio.recording.features.compression.objects.CompressionState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} which calls a provider in a
 * {@link CompressionModule} to create an instance of a
 * {@link CompressionState}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "NullableProblems"
})
public final class CompressionModule_ProvideCompressionStateFactory implements Factory<CompressionState> {
  private final CompressionModule module;

  public CompressionModule_ProvideCompressionStateFactory(CompressionModule module) {
    // The assert is skipped when assertions are disabled, so a null module surfaces only in
    // provide.
    assert module != null;
    this.module = module;
  }

  @Override
  public CompressionState get() {
    return provide();
  }

  public CompressionState provide() {
    return Preconditions.checkNotNull(
        module.provideCompressionState(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CompressionState> create(CompressionModule module) {
    return new CompressionModule_ProvideCompressionStateFactory(module);
  }
}
