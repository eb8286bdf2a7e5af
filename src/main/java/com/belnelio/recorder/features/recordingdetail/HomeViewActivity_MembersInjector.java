/*
 * Fills the themeState field of a HomeViewActivity from a provider. Each injectMembers call asks
 * the provider again and throws NullPointerException when given a null instance.
 */
package com.belnelio.recorder.features.recordingdetail;

import com.belnelio.recorder.features.themes.objects.ThemeState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeViewActivity_MembersInjector implements MembersInjector<HomeViewActivity> {
  private final Provider<ThemeState> themeStateProvider;

  public HomeViewActivity_MembersInjector(Provider<ThemeState> themeStateProvider) {
    // The assert checks only when assertions are enabled at runtime.
    assert themeStateProvider != null;
    this.themeStateProvider = themeStateProvider;
  }

  public static MembersInjector<HomeViewActivity> create(Provider<ThemeState> themeStateProvider) {
    return new HomeViewActivity_MembersInjector(themeStateProvider);
  }

  @Override
  public void injectMembers(HomeViewActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.themeState = themeStateProvider.get();
  }
}
