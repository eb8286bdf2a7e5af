/*
 * Factory that returns the RecorderApplication stored in the module, so, unlike the state
 * factories, every get() yields the same object. If the module was built with a null application,
 * get() throws NullPointerException instead of returning it.
 */
package com.belnelio.recorder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecorderModule_ProvideRecorderApplicationFactory
    implements Factory<RecorderApplication> {
  private final RecorderModule module;

  public RecorderModule_ProvideRecorderApplicationFactory(RecorderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RecorderApplication get() {
    return Preconditions.checkNotNull(
        module.provideRecorderApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecorderApplication> create(RecorderModule module) {
    return new RecorderModule_ProvideRecorderApplicationFactory(module);
  }

}
