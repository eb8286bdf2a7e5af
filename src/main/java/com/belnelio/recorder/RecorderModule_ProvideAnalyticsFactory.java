/*
 * Turns provideAnalytics into a Factory whose two inputs come from other providers. The providers
 * are held in fields, so the inputs are resolved on each call rather than once at construction.
 * create and the constructor are interchangeable, and both expect non-null arguments, checked only
 * by assert.
 */
package com.belnelio.recorder;

import com.belnelio.recorder.analytics.Analytics;
import com.belnelio.values.Values;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecorderModule_ProvideAnalyticsFactory implements Factory<Analytics> {
  private final RecorderModule module;
  private final Provider<Values> valuesProvider;
  private final Provider<RecorderApplication> applicationProvider;

  public RecorderModule_ProvideAnalyticsFactory(
      RecorderModule module,
      Provider<Values> valuesProvider,
      Provider<RecorderApplication> applicationProvider) {
    assert module != null;
    this.module = module;
    assert valuesProvider != null;
    this.valuesProvider = valuesProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Analytics get() {
    // Values is fetched before the application because Java evaluates arguments left to right. The
    // module then returns either the live or the no-op analytics, and a null result fails with
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAnalytics(valuesProvider.get(), applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Analytics> create(
      RecorderModule module,
      Provider<Values> valuesProvider,
      Provider<RecorderApplication> applicationProvider) {
    return new RecorderModule_ProvideAnalyticsFactory(module, valuesProvider, applicationProvider);
  }

}
