/*
 * Dagger members injector that sets the values field of InitializedPreferenceFragment from a
 * Provider each time injectMembers runs, with one Provider get per call.
 */
package com.belnelio.recorder.features.preferences;

import com.belnelio.values.Values;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InitializedPreferenceFragment_MembersInjector
    implements MembersInjector<InitializedPreferenceFragment> {
  private final Provider<Values> valuesProvider;

  public InitializedPreferenceFragment_MembersInjector(Provider<Values> valuesProvider) {
    // The assert only checks when Java assertions are enabled.
    assert valuesProvider != null;
    this.valuesProvider = valuesProvider;
  }

  public static MembersInjector<InitializedPreferenceFragment> create(
      Provider<Values> valuesProvider) {
    return new InitializedPreferenceFragment_MembersInjector(valuesProvider);
  }

  @Override
  public void injectMembers(InitializedPreferenceFragment instance) {
    // A null target throws before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.values = valuesProvider.get();
  }
}
