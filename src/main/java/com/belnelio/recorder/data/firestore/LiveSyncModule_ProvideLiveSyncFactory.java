/*
 * Dagger Factory for LiveSync: each get() pulls the application and Values from their providers
 * and passes them to LiveSyncModule.provideLiveSync. The factory caches nothing itself, so each
 * call builds a new LiveSync.
 */
package com.belnelio.recorder.data.firestore;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.values.Values;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveSyncModule_ProvideLiveSyncFactory implements Factory<LiveSync> {
  private final LiveSyncModule module;
  private final Provider<RecorderApplication> applicationProvider;
  private final Provider<Values> valuesProvider;

  public LiveSyncModule_ProvideLiveSyncFactory(LiveSyncModule module, Provider<RecorderApplication> applicationProvider, Provider<Values> valuesProvider) {
    // These asserts check only when assertions are enabled; otherwise a null argument surfaces
    // later as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert valuesProvider != null;
    this.valuesProvider = valuesProvider;
  }

  @Override
  public LiveSync get() {  
    // checkNotNull throws with this message if the module returns null, which provideLiveSync
    // never does because it always returns a new object.
    return Preconditions.checkNotNull(
        module.provideLiveSync(applicationProvider.get(), valuesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveSync> create(LiveSyncModule module, Provider<RecorderApplication> applicationProvider, Provider<Values> valuesProvider) {  
    return new LiveSyncModule_ProvideLiveSyncFactory(module, applicationProvider, valuesProvider);
  }
}
