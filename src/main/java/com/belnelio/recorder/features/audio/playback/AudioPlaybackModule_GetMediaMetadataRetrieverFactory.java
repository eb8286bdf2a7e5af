/*
 * Factory that calls the module's provideMediaMetadataRetriever each time get is invoked.
 * Preconditions.checkNotNull turns a null result into an exception carrying the given message.
 */
package com.belnelio.recorder.features.audio.playback;

import android.media.MediaMetadataRetriever;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AudioPlaybackModule_GetMediaMetadataRetrieverFactory
    implements Factory {
  private final AudioPlaybackModule module;

  @Override
  public Object get() {
    return provideMediaMetadataRetriever();
  }

  public AudioPlaybackModule_GetMediaMetadataRetrieverFactory(AudioPlaybackModule module) {
    // A Java assert; it runs only when assertions are enabled, so a null module otherwise fails
    // later, at the first get.
    assert module != null;
    this.module = module;
  }

  public MediaMetadataRetriever provideMediaMetadataRetriever() {
    return Preconditions.checkNotNull(
        module.provideMediaMetadataRetriever(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MediaMetadataRetriever> create(AudioPlaybackModule module) {
    return new AudioPlaybackModule_GetMediaMetadataRetrieverFactory(module);
  }
}
