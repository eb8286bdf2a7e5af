/*
 * Fills the imageState field of an ImageWizardActivity from a Provider of ImageState given at
 * construction. create is a static factory for the same constructor. injectMembers throws
 * NullPointerException for a null activity and otherwise takes a value from the provider on every
 * call.
 */
package com.belnelio.recorder.features.images;

import com.belnelio.recorder.features.images.objects.ImageState;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * {@link MembersInjector} implementation for {@link ImageWizardActivity}.
 *
 */
@SuppressWarnings("all")
public final class ImageWizardActivity_MembersInjector
    implements MembersInjector<ImageWizardActivity> {
  private final Provider<ImageState> imageStateProvider;

  public ImageWizardActivity_MembersInjector(Provider<ImageState> imageStateProvider) {
    assert imageStateProvider != null;
    this.imageStateProvider = imageStateProvider;
  }

  public static MembersInjector<ImageWizardActivity> create(
      Provider<ImageState> imageStateProvider) {
    return new ImageWizardActivity_MembersInjector(imageStateProvider);
  }

  @Override
  public void injectMembers(ImageWizardActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so whether this instance is shared with the wizard's
    // fragments depends on the provider's scope.
    instance.imageState = imageStateProvider.get();
  }
}
