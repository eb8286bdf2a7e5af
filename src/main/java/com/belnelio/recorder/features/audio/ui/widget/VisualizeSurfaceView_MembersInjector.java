/*
 * Dagger members injector that fills VisualizeSurfaceView's recordingState field from a provider.
 * create only wraps the provider. injectMembers rejects a null target with a NullPointerException
 * and overwrites the field with the provider's value, replacing the one the view's constructors
 * set.
 */
package com.belnelio.recorder.features.audio.ui.widget;

import com.belnelio.recorder.features.audio.recording.objects.RecordingState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VisualizeSurfaceView_MembersInjector implements MembersInjector<VisualizeSurfaceView> {
  private final Provider<RecordingState> recordingStateProvider;

  public VisualizeSurfaceView_MembersInjector(Provider<RecordingState> recordingStateProvider) {  
    // Checked only when assertions are enabled. Otherwise a null provider fails at the first
    // injection.
    assert recordingStateProvider != null;
    this.recordingStateProvider = recordingStateProvider;
  }

  public static MembersInjector<VisualizeSurfaceView> create(Provider<RecordingState> recordingStateProvider) {
    return new VisualizeSurfaceView_MembersInjector(recordingStateProvider);
  }

  @Override
  public void injectMembers(VisualizeSurfaceView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.recordingState = recordingStateProvider.get();
  }
}
