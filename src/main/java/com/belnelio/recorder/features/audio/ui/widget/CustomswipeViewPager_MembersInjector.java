/*
 * Dagger members injector that fills a CustomswipeViewPager's themeState field. create only wraps
 * the given provider. Each injectMembers call rejects a null target with a NullPointerException,
 * then assigns whatever the provider's get returns.
 */
package com.belnelio.recorder.features.audio.ui.widget;

import com.belnelio.recorder.features.themes.objects.ThemeState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomswipeViewPager_MembersInjector implements MembersInjector<CustomswipeViewPager> {
  private final Provider<ThemeState> themeStateProvider;

  public CustomswipeViewPager_MembersInjector(Provider<ThemeState> themeStateProvider) {  
    // The assert runs only when assertions are enabled. Without them a null provider is stored and
    // fails at the first injection.
    assert themeStateProvider != null;
    this.themeStateProvider = themeStateProvider;
  }

  public static MembersInjector<CustomswipeViewPager> create(Provider<ThemeState> themeStateProvider) {
    return new CustomswipeViewPager_MembersInjector(themeStateProvider);
  }

  @Override
  public void injectMembers(CustomswipeViewPager instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.themeState = themeStateProvider.get();
  }
}
