/*
 * Supplies a RecordingCompression on demand: each get() takes the RecorderApplication from its
 * provider and passes it to the module's provideRecordingCompression. The static create method
 * builds one from a module and an application provider.
 */
package com.belnelio.recorder.features.audio.recording.features.compression;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.recording.features.compression.recording.RecordingCompression;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CompressionModule_ProvideRecordingCompressionFactory implements Factory<RecordingCompression> {
  private final CompressionModule module;

  private final Provider<RecorderApplication> applicationProvider;

  public CompressionModule_ProvideRecordingCompressionFactory(
      CompressionModule module, Provider<RecorderApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RecordingCompression get() {
    // Nothing is cached here, so every call asks the module again. A null result throws instead of
    // reaching the caller.
    return Preconditions.checkNotNull(module.provideRecordingCompression(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecordingCompression> create(
      CompressionModule module, Provider<RecorderApplication> applicationProvider) {
    return new CompressionModule_ProvideRecordingCompressionFactory(module, applicationProvider);
  }
}
