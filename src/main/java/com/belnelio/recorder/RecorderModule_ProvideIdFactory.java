/*
 * Factory over provideId. Each get() returns a new FirebaseId, whose getId picks among the
 * advertising ID, the Firebase token and a random UUID. A null from the module raises
 * NullPointerException.
 */
package com.belnelio.recorder;

import com.belnelio.recorder.analytics.Id;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecorderModule_ProvideIdFactory implements Factory<Id> {
  private final RecorderModule module;

  public RecorderModule_ProvideIdFactory(RecorderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Id get() {
    return Preconditions.checkNotNull(
        module.provideId(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Id> create(RecorderModule module) {
    return new RecorderModule_ProvideIdFactory(module);
  }

}
