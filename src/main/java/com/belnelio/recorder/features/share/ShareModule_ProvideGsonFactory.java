/*
 * A Dagger factory that hands out the Gson from ShareModule.provideGson. It asks the module again
 * on every get call and refuses a null result.
 */
package com.belnelio.recorder.features.share;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ShareModule_ProvideGsonFactory implements Factory<Gson> {
  private final ShareModule module;

  public ShareModule_ProvideGsonFactory(ShareModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    // A null from provideGson ends in a NullPointerException carrying this message, so callers
    // never receive a null Gson.
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(ShareModule module) {
    return new ShareModule_ProvideGsonFactory(module);
  }
}
