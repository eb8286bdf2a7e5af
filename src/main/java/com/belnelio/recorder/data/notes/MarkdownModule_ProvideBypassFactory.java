/*
 * Dagger factory that yields a Bypass by calling the module's provider method with the application
 * obtained from the injected provider.
 */
package com.belnelio.recorder.data.notes;

import com.belnelio.recorder.RecorderApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import in.uncod.android.bypass.Bypass;

import javax.inject.Provider;

public final class MarkdownModule_ProvideBypassFactory
    implements Factory<Bypass> {

  private final MarkdownModule module;

  private final Provider<RecorderApplication> applicationProvider;

  public MarkdownModule_ProvideBypassFactory(
      MarkdownModule module, Provider<RecorderApplication> applicationProvider) {
    // Asserts only run when assertions are enabled, so null arguments may otherwise be stored.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Bypass get() {
    // Calls provideBypass afresh on each get, fetching the application every time; a null result
    // throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideBypass(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Bypass> create(
      MarkdownModule module, Provider<RecorderApplication> applicationProvider) {
    return new MarkdownModule_ProvideBypassFactory(module, applicationProvider);
  }
}
