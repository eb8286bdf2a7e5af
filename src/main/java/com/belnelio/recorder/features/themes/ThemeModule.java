/*
 * Dagger module providing one ThemeState per @PerApp scope, built with its no-argument
 * constructor.
 */
package com.belnelio.recorder.features.themes;

import com.belnelio.recorder.dagger.PerApp;
import com.belnelio.recorder.features.themes.objects.ThemeState;

import dagger.Module;
import dagger.Provides;

@Module
public class ThemeModule {
    @Provides
    @PerApp
    ThemeState provideThemeState() {
        return new ThemeState();
    }
}
