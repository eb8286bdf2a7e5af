/*
 * Dagger members injector that sets ThemeViewPagerActivity.themeState from a provider. Each
 * injectMembers call asks the provider once, so whether activities share one ThemeState depends on
 * the provider's scoping.
 */
package com.belnelio.recorder.features.themes;

import com.belnelio.recorder.features.themes.objects.ThemeState;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThemeViewPagerActivity_MembersInjector
        implements MembersInjector<ThemeViewPagerActivity>
{
    private final Provider<ThemeState> themeStateProvider;

    public ThemeViewPagerActivity_MembersInjector(Provider<ThemeState> themeStateProvider)
    {
        // This check runs only when Java assertions are enabled.
        assert themeStateProvider != null;
        this.themeStateProvider = themeStateProvider;
    }

    @Override
    public void injectMembers(ThemeViewPagerActivity instance)
    {
        if (instance == null)
        {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Writes the package-private field directly, so it must stay non-private.
        instance.themeState = themeStateProvider.get();
    }

    public static MembersInjector<ThemeViewPagerActivity> create(
            Provider<ThemeState> themeStateProvider)
    {
        return new ThemeViewPagerActivity_MembersInjector(themeStateProvider);
    }
}
