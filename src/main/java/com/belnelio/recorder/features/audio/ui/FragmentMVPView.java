package com.belnelio.recorder.features.audio.ui;

import com.hannesdorfmann.mosby.mvp.MvpView;

/**
 * {@link MvpView} defines the interface that our concrete view should implement.
 */
public interface FragmentMVPView extends MvpView {
}
