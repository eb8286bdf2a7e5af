/*
 * Supplies a RecordingCompression instance with two dependencies, its recording state and its
 * executor service, taken from the providers given at construction. The static create method
 * builds the injector. injectMembers casts its untyped argument to RecordingCompression and passes
 * it to injectFields. injectFields wraps each provider in a DoubleCheck lazy, so the provider is
 * asked for a value only on the first get and later gets reuse that value.
 */
package com.belnelio.recorder.features.audio.recording.features.compression.recording;

import com.belnelio.recorder.features.audio.recording.objects.RecordingState;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class RecordingCompression_MembersInjector implements MembersInjector {
  private final Provider<RecordingState> recordingStateProvider;
  private final Provider<ExecutorService> executorServiceProvider;

  public RecordingCompression_MembersInjector(Provider<RecordingState> recordingStateProvider, Provider<ExecutorService> executorServiceProvider) {  
    assert recordingStateProvider != null;
    this.recordingStateProvider = recordingStateProvider;
    assert executorServiceProvider != null;
    this.executorServiceProvider = executorServiceProvider;
  }

  public static MembersInjector<RecordingCompression> create(Provider<RecordingState> recordingStateProvider, Provider<ExecutorService> executorServiceProvider) {  
    return new RecordingCompression_MembersInjector(recordingStateProvider, executorServiceProvider);
  }

  @Override
  public void injectMembers(Object instance) {  
    injectFields((RecordingCompression) instance);
  }

  public void injectFields(RecordingCompression instance) {  
    // A null instance throws here, before either field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.recordingStateLazy = DoubleCheck.lazy(recordingStateProvider);
    instance.executorLazy = DoubleCheck.lazy(executorServiceProvider);
  }
}
