/*
 * Factory over provideLocationState. Every get() calls the module, which constructs a fresh
 * LocationState, so the factory alone gives no single shared instance. checkNotNull throws
 * NullPointerException with the given message if the module returns null.
 */
package com.belnelio.recorder;

import com.belnelio.recorder.features.location.LocationState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecorderModule_ProvideLocationStateFactory implements Factory<LocationState> {
  private final RecorderModule module;

  public RecorderModule_ProvideLocationStateFactory(RecorderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocationState get() {
    return Preconditions.checkNotNull(
        module.provideLocationState(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LocationState> create(RecorderModule module) {
    return new RecorderModule_ProvideLocationStateFactory(module);
  }

}
