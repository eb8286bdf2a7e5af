/*
 * Dagger factory that delegates to ThemeModule.provideThemeState and rejects a null result before
 * handing the ThemeState to the graph.
 */
package com.belnelio.recorder.features.themes;

import com.belnelio.recorder.features.themes.objects.ThemeState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThemeModule_ProvideThemeStateFactory implements Factory<ThemeState> {
  private final ThemeModule module;

  public ThemeModule_ProvideThemeStateFactory(ThemeModule module) {
    // The assert only fires when assertions are enabled; otherwise a null module fails later,
    // inside get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ThemeState get() {
    return Preconditions.checkNotNull(
        module.provideThemeState(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ThemeState> create(ThemeModule module) {
    return new ThemeModule_ProvideThemeStateFactory(module);
  }
}
