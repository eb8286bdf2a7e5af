/*
 * Factory over provideAudioCommonState. That method constructs a new AudioCommonState, so two
 * get() calls on this factory yield two distinct objects, and any sharing must come from whatever
 * wraps the factory. A null result raises NullPointerException via Preconditions.
 */
package com.belnelio.recorder;

import com.belnelio.recorder.features.audio.objects.AudioCommonState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecorderModule_ProvideCommonStateFactory implements Factory<AudioCommonState> {
  private final RecorderModule module;

  public RecorderModule_ProvideCommonStateFactory(RecorderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public AudioCommonState get() {
    return Preconditions.checkNotNull(
        module.provideAudioCommonState(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioCommonState> create(RecorderModule module) {
    return new RecorderModule_ProvideCommonStateFactory(module);
  }

}
