/*
 * Fills the injectable fields of an AudioService from four providers. The constructor or create
 * stores the providers, and injectMembers delegates to injectService. injectService asks each
 * provider once per call and assigns the results to values, recorder, player and commonState, in
 * that order.
 */
package com.belnelio.recorder.features.audio;

import com.belnelio.recorder.features.audio.objects.AudioCommonState;
import com.belnelio.recorder.features.audio.playback.AudioPlayer;
import com.belnelio.recorder.features.audio.recording.AudioRecorder;
import com.belnelio.values.Values;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioService_MembersInjector implements MembersInjector<AudioService> {
  private final Provider<Values> valuesProvider;
  private final Provider<AudioRecorder> recorderProvider;
  private final Provider<AudioPlayer> playerProvider;
  private final Provider<AudioCommonState> commonStateProvider;

  public AudioService_MembersInjector(
      Provider<Values> valuesProvider,
      Provider<AudioRecorder> recorderProvider,
      Provider<AudioPlayer> playerProvider,
      Provider<AudioCommonState> commonStateProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails only later, at get().
    assert valuesProvider != null;
    this.valuesProvider = valuesProvider;
    assert recorderProvider != null;
    this.recorderProvider = recorderProvider;
    assert playerProvider != null;
    this.playerProvider = playerProvider;
    assert commonStateProvider != null;
    this.commonStateProvider = commonStateProvider;
  }

  public static MembersInjector<AudioService> create(
      Provider<Values> valuesProvider,
      Provider<AudioRecorder> recorderProvider,
      Provider<AudioPlayer> playerProvider,
      Provider<AudioCommonState> commonStateProvider) {
    return new AudioService_MembersInjector(
        valuesProvider, recorderProvider, playerProvider, commonStateProvider);
  }

  @Override
  public void injectMembers(AudioService instance) {
    injectService(instance);
  }

  public void injectService(AudioService instance) {
    // A null target is rejected before any provider's get() runs, so no dependency is created on
    // that path.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.values = valuesProvider.get();
    instance.recorder = recorderProvider.get();
    instance.player = playerProvider.get();
    instance.commonState = commonStateProvider.get();
  }
}
