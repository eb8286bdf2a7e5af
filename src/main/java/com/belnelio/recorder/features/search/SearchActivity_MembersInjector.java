/*
 * Dagger members injector that sets SearchActivity's themeState field from a provider. Each
 * injectMembers call asks the provider again, so whether activities share one ThemeState depends
 * on how that provider is scoped.
 */
package com.belnelio.recorder.features.search;

import com.belnelio.recorder.features.themes.objects.ThemeState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector
    implements MembersInjector<SearchActivity> {
  private final Provider<ThemeState> themeStateProvider;

  public SearchActivity_MembersInjector(Provider<ThemeState> themeStateProvider) {  
    // This check runs only when assertions are enabled; otherwise a null provider is stored and
    // fails at the first injectMembers call.
    assert themeStateProvider != null;
    this.themeStateProvider = themeStateProvider;
  }

  @Override
  public void injectMembers(SearchActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.themeState = themeStateProvider.get();
  }

  public static MembersInjector<SearchActivity> create(
      Provider<ThemeState> themeStateProvider) {  
    return new SearchActivity_MembersInjector(themeStateProvider);
  }
}
