/*
 * Mosby presenter base with no EventBus field; attachView only delegates to the base class.
 */
package com.belnelio.recorder.ui;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

public abstract class NoEventMVPPresenter<V extends MvpView> extends MvpBasePresenter<V> {

    @Override
    public void attachView(V view) {
        super.attachView(view);
    }
}
