/*
 * Dagger injector that sets ShareViewModel's gson field from a provider, either through an
 * injector instance or through the static injectGson. Every call takes a new get() from the
 * provider; a per-app scoped binding returns the same instance each time.
 */
package com.belnelio.recorder.features.share;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareViewModel_MembersInjector implements MembersInjector<ShareViewModel> {
  private final Provider<Gson> gsonProvider;  

  public ShareViewModel_MembersInjector(Provider<Gson> gsonProvider) {  
    this.gsonProvider = gsonProvider;
  }

  @Override
  public void injectMembers(ShareViewModel instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.gson = gsonProvider.get();
  }

  public static MembersInjector<ShareViewModel> create(Provider<Gson> gsonProvider) {  
    return new ShareViewModel_MembersInjector(gsonProvider);
  }

  /**
   * Unlike injectMembers, this has no explicit null check; a null instance fails with a
   * NullPointerException on the assignment.
   */
  public static void injectGson(ShareViewModel instance, Provider<Gson> gsonProvider) {
              instance.gson = gsonProvider.get();
  }
}
