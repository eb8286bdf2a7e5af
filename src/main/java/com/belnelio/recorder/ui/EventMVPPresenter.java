/*
 * Mosby presenter base that stores the default EventBus in a package-visible field for subclasses;
 * attachView only delegates to the base class.
 */
package com.belnelio.recorder.ui;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;

import org.greenrobot.eventbus.EventBus;

public abstract class EventMVPPresenter<V extends MvpView> extends MvpBasePresenter<V> {

    EventBus eventBus;

    public EventMVPPresenter() {
        this.eventBus = EventBus.getDefault();
    }


    @Override public void attachView(V view) {
        super.attachView(view);
    }

}
