/*
 * Factory that calls the module's providePlaybackState on each get and rejects a null result with
 * Preconditions.checkNotNull. Without an outer cache, each call yields a new PlaybackState.
 */
package com.belnelio.recorder.features.audio.playback;

import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioPlaybackModule_ProvidePlaybackStateFactory
    implements Factory {
  private final AudioPlaybackModule module;

  @Override
  public Object get() {
    return providePlaybackState();
  }

  public AudioPlaybackModule_ProvidePlaybackStateFactory(AudioPlaybackModule module) {
    assert module != null;
    this.module = module;
  }

  public PlaybackState providePlaybackState() {
    return Preconditions.checkNotNull(
        module.providePlaybackState(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaybackState> create(AudioPlaybackModule module) {
    return new AudioPlaybackModule_ProvidePlaybackStateFactory(module);
  }
}
