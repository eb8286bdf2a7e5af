package com.belnelio.recorder.features.onboarding;

import com.belnelio.recorder.features.onboarding.showcase.ShowcaseManager;
import com.belnelio.values.Values;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory that supplies a ShowcaseManager by passing a Values from the given provider to
 * OnboardingModule.provideShowcaseManager. Both get() and the static create entry lead to
 * provideShowcase, which fails with a NullPointerException if the module returns null.
 */
public final class OnboardingModule_ProvidesShowcaseFactory implements Factory<ShowcaseManager> {
  private final OnboardingModule module;

  private final Provider<Values> valuesProvider;

  public OnboardingModule_ProvidesShowcaseFactory(OnboardingModule module, Provider<Values> valuesProvider) {
    // These asserts only run when the JVM has assertions enabled; otherwise null arguments are
    // stored and fail later in provideShowcase.
    assert module != null;
    this.module = module;
    assert valuesProvider != null;
    this.valuesProvider = valuesProvider;
  }

  @Override
  public ShowcaseManager get() {
    // Nothing is cached here: each call asks the provider for Values and the module for a manager
    // again.
    return provideShowcase();
  }

  public ShowcaseManager provideShowcase() {
    // Dagger's checkNotNull throws a NullPointerException with this message when the module method
    // returns null.
    return Preconditions.checkNotNull(
            module.provideShowcaseManager(valuesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShowcaseManager> create(OnboardingModule module, Provider<Values> valuesProvider) {
    return new OnboardingModule_ProvidesShowcaseFactory(module, valuesProvider);
  }
}
