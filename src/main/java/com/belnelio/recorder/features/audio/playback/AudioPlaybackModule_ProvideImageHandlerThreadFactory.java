/*
 * Factory that calls the module's provideImageHandlerThread on each get, so each call starts a new
 * HandlerThread unless a scoping wrapper caches the result. A null result is rejected by
 * Preconditions.checkNotNull.
 */
package com.belnelio.recorder.features.audio.playback;

import android.os.HandlerThread;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioPlaybackModule_ProvideImageHandlerThreadFactory
    implements Factory {
  private final AudioPlaybackModule module;

  @Override
  public Object get() {
    return provideImageHandlerThread();
  }

  public AudioPlaybackModule_ProvideImageHandlerThreadFactory(AudioPlaybackModule module) {
    assert module != null;
    this.module = module;
  }

  public HandlerThread provideImageHandlerThread() {
    return Preconditions.checkNotNull(
        module.provideImageHandlerThread(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HandlerThread> create(AudioPlaybackModule module) {
    return new AudioPlaybackModule_ProvideImageHandlerThreadFactory(module);
  }
}
