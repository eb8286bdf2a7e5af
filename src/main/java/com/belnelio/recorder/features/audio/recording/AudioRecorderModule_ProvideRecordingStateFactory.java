/*
 * Produces a RecordingState from the module on each get call, rejecting a null result with
 * NullPointerException. The constructor assert on the module is active only when assertions are
 * enabled.
 */
package com.belnelio.recorder.features.audio.recording;

import com.belnelio.recorder.features.audio.recording.objects.RecordingState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioRecorderModule_ProvideRecordingStateFactory
    implements Factory<RecordingState> {
  private final AudioRecorderModule module;

  public AudioRecorderModule_ProvideRecordingStateFactory(AudioRecorderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RecordingState get() {
    return Preconditions.checkNotNull(
        module.provideRecordingState(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecordingState> create(AudioRecorderModule module) {
    return new AudioRecorderModule_ProvideRecordingStateFactory(module);
  }
}
