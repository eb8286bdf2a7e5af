/*
 * Factory that builds an AudioPlayer by first resolving a PlaybackState and a RecorderApplication
 * from their providers, then passing both to the module's provideAudioPlayer. Each get repeats
 * this whole chain. A null result from the module is rejected by Preconditions.checkNotNull.
 */
package com.belnelio.recorder.features.audio.playback;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AudioPlaybackModule_ProvideAudioPlayerFactory
    implements Factory {
  private final AudioPlaybackModule module;
  private final Provider<PlaybackState> playbackStateProvider;
  private final Provider<RecorderApplication> applicationProvider;

  @Override
  public Object get() {
    return provideAudioPlayer();
  }

  public AudioPlaybackModule_ProvideAudioPlayerFactory(
      AudioPlaybackModule module,
      Provider<PlaybackState> playbackStateProvider,
      Provider<RecorderApplication> applicationProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails at the
    // first get instead of here.
    assert module != null;
    this.module = module;
    assert playbackStateProvider != null;
    this.playbackStateProvider = playbackStateProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public AudioPlayer provideAudioPlayer() {
    // Both providers are asked on every call, so whether the same PlaybackState comes back depends
    // on how that provider is scoped.
    return Preconditions.checkNotNull(
        module.provideAudioPlayer(playbackStateProvider.get(), applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AudioPlayer> create(
      AudioPlaybackModule module,
      Provider<PlaybackState> playbackStateProvider,
      Provider<RecorderApplication> applicationProvider) {
    return new AudioPlaybackModule_ProvideAudioPlayerFactory(
        module, playbackStateProvider, applicationProvider);
  }
}
