/*
 * Dagger factory for LocationState. get() delegates to provideLocationState, which calls the
 * module and throws NullPointerException with the given message if the module returns null.
 */
package com.belnelio.recorder.features.location;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationModule_ProvideLocationStateFactory implements Factory
{
  private LocationModule locationModule;

  public LocationModule_ProvideLocationStateFactory(LocationModule locationModule)
  {
    this.locationModule = locationModule;
  }

  @Override public Object get()
  {
    return provideLocationState();
  }

  public LocationState provideLocationState()
  {
    return Preconditions.checkNotNull(locationModule.provideLocationState(), "Cannot return null from a non-@Nullable @Provides method");
  }

}
