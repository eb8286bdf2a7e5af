/*
 * Fills the three Lazy fields of a CompressionRepairService from providers. Each field gets its
 * own DoubleCheck.lazy wrapper: the first get() on that field calls the provider, and later calls
 * return the same instance. A second injection creates new wrappers, so the cached instances are
 * not shared between injections.
 */
package com.belnelio.recorder.features.audio.recording.features.compression;

import com.belnelio.recorder.features.audio.recording.features.compression.objects.CompressionState;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class CompressionRepairService_MembersInjector implements MembersInjector<CompressionRepairService> {
  private final Provider<RecordingState> recordingStateProvider;

  private final Provider<CompressionManager> compressionManagerProvider;

  private final Provider<CompressionState> compressionStateProvider;

  public CompressionRepairService_MembersInjector(
      Provider<RecordingState> recordingStateProvider,
      Provider<CompressionManager> compressionManagerProvider,
      Provider<CompressionState> compressionStateProvider) {
    // These asserts reject null providers only when Java assertions are enabled; otherwise a null
    // provider is stored as is.
    assert recordingStateProvider != null;
    this.recordingStateProvider = recordingStateProvider;
    assert compressionManagerProvider != null;
    this.compressionManagerProvider = compressionManagerProvider;
    assert compressionStateProvider != null;
    this.compressionStateProvider = compressionStateProvider;
  }

  public static MembersInjector<CompressionRepairService> create(
      Provider<RecordingState> recordingStateProvider,
      Provider<CompressionManager> compressionManagerProvider,
      Provider<CompressionState> compressionStateProvider) {
    return new CompressionRepairService_MembersInjector(recordingStateProvider, compressionManagerProvider, compressionStateProvider);
  }

  @Override
  public void injectMembers(CompressionRepairService instance) {
    // A null service fails before any field is assigned, so a service is never left partly
    // injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.recordingState = DoubleCheck.lazy(recordingStateProvider);
    instance.compressionManager = DoubleCheck.lazy(compressionManagerProvider);
    instance.compressionState = DoubleCheck.lazy(compressionStateProvider);
  }
}
