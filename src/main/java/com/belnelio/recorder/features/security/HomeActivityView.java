/*
 * Operations the presenter drives on the gate screen: status text and toasts, progress and button
 * visibility, plus the context, activity and authenticating activity it needs for navigation.
 */
package com.belnelio.recorder.features.security;

import android.app.Activity;
import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface HomeActivityView extends MvpView {

    void showMessage(String message);

    void showHomeButtons();

    void setStatus(String message);

    void hideHomeButtons();

    void showProgress();

    void hideProgress();

    Context getContext();

    Activity getActivity();

    AppAccessActivity getAccessActivity();

}
