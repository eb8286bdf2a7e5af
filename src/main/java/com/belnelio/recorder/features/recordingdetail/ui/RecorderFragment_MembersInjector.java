/*
 * Fills RecorderFragment's showcaseManager from a Provider, asking it for a value on every
 * injectMembers call; whether that value is new or shared depends on the provider. create builds
 * an injector bound to one provider.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import com.belnelio.recorder.features.onboarding.showcase.ShowcaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecorderFragment_MembersInjector implements MembersInjector<RecorderFragment> {
  private final Provider<ShowcaseManager> showcaseManagerProvider;

  public RecorderFragment_MembersInjector(Provider<ShowcaseManager> showcaseManagerProvider) {
    // Assertions run only when the JVM has them enabled; otherwise a null provider surfaces only
    // at injection time.
    assert showcaseManagerProvider != null;
    this.showcaseManagerProvider = showcaseManagerProvider;
  }

  @Override
  public void injectMembers(RecorderFragment instance) {
    if (instance == null) {
      // A null fragment fails fast with a clear message instead of failing at the field write.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.showcaseManager = showcaseManagerProvider.get();
  }

  public static MembersInjector<RecorderFragment> create(Provider<ShowcaseManager> showcaseManagerProvider) {
      return new RecorderFragment_MembersInjector(showcaseManagerProvider);
  }
}
