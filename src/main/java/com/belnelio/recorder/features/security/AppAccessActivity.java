/*
 * Base MVP activity that runs a device-credential check and routes the resulting activity result
 * back to the caller's callback. authenticate stores the callback and starts the check only on API
 * 23 (M) and above. onActivityResult offers results to AppAccessCredentials first and falls back
 * to normal handling when it reports them unhandled, and always falls back below M.
 */
package com.belnelio.recorder.features.security;

import android.content.Intent;
import android.os.Build;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.belnelio.recorder.ui.NoEventMVPActivity;
import com.belnelio.recorder.ui.NoEventMVPPresenter;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.utils.security.AppAccessCallback;
import com.belnelio.utils.security.AppAccessCredentials;

public abstract class AppAccessActivity<V extends MvpView, P extends NoEventMVPPresenter<V>> extends NoEventMVPActivity<V, P> {

    /**
     * Held between authenticate and onActivityResult; stays null if authenticate was never called,
     * and a later call replaces it.
     */
    private AppAccessCallback callback;

    public void authenticate(AppAccessCallback callback) {
        // Below M nothing happens, so the callback is never invoked and the caller gets no
        // outcome.
        if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            this.callback = callback;
            AppAccessCredentials.authenticate(this, this.callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.M)) {
            if (!AppAccessCredentials.onActivityResult(this, requestCode, resultCode, callback))
                super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
