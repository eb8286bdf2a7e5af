/*
 * Fills the imageState field of an ImageSelectionFragment from a Provider of ImageState given at
 * construction. The static create method wraps the same constructor. injectMembers rejects a null
 * fragment with a NullPointerException and otherwise asks the provider for a value on each call.
 */
package com.belnelio.recorder.features.images;

import com.belnelio.recorder.features.images.objects.ImageState;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * {@link MembersInjector} implementation for {@link ImageSelectionFragment}.
 *
 */
@SuppressWarnings("all")
public final class ImageSelectionFragment_MembersInjector
    implements MembersInjector<ImageSelectionFragment> {
  private final Provider<ImageState> imageStateProvider;

  public ImageSelectionFragment_MembersInjector(Provider<ImageState> imageStateProvider) {
    assert imageStateProvider != null;
    this.imageStateProvider = imageStateProvider;
  }

  public static MembersInjector<ImageSelectionFragment> create(
      Provider<ImageState> imageStateProvider) {
    return new ImageSelectionFragment_MembersInjector(imageStateProvider);
  }

  @Override
  public void injectMembers(ImageSelectionFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection. Whether fragments share one ImageState therefore
    // depends on how the provider is scoped, not on this class.
    instance.imageState = imageStateProvider.get();
  }
}
