/*
 * Builds an AudioRecorder on request by taking a RecordingState from its provider and passing it
 * to the module's provide method. Each get call invokes the module again and caches nothing
 * itself. The asserts run only when JVM assertions are enabled.
 */
package com.belnelio.recorder.features.audio.recording;

import com.belnelio.recorder.features.audio.recording.objects.RecordingState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AudioRecorderModule_ProvideAudioRecorderFactory implements Factory<AudioRecorder> {
  private final AudioRecorderModule module;

  private final Provider<RecordingState> stateProvider;

  public AudioRecorderModule_ProvideAudioRecorderFactory(
      AudioRecorderModule module, Provider<RecordingState> stateProvider) {
    assert module != null;
    this.module = module;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
  }

  @Override
  public AudioRecorder get() {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideAudioRecorder(stateProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioRecorder> create(
      AudioRecorderModule module, Provider<RecordingState> stateProvider) {
    return new AudioRecorderModule_ProvideAudioRecorderFactory(module, stateProvider);
  }
}
