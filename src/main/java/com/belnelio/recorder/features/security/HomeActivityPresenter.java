/*
 * Decides whether the credential gate runs and turns each authentication outcome into a view
 * update and navigation. checkSecurity either lets the activity go on, or opens HomeViewActivity
 * and finishes at once. requestAuthentication shows the checking state and asks the attached
 * activity to authenticate. Success, an unset device credential, and key or general errors all end
 * by opening HomeViewActivity and finishing; the errors first turn security off. Only cancellation
 * keeps the screen open with retry and close buttons. Most methods return silently when no view is
 * attached.
 */
package com.belnelio.recorder.features.security;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.support.annotation.VisibleForTesting;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.preferences.helper.SecurityPreferenceHelper;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.ui.NoEventMVPPresenter;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.utils.security.AppAccessCallback;
import com.belnelio.utils.security.AppAccessCredentials;

public class HomeActivityPresenter
        extends NoEventMVPPresenter<HomeActivityView> {

    public boolean checkSecurity(Context context) {
        if (canAuthenticate(context)) {
            return true;
        }
        openRecordings(context);
        return false;
    }

    boolean canAuthenticate(Context context) {
        // All three must hold: API 23 or later, the setting turned on, and a secure device. For
        // example, with the setting on but no secure lock screen, there is no prompt and the user
        // goes straight on.
        return ApiUtils.isSdkAtLeast(Build.VERSION_CODES.M)
                && isSecurityEnabled(context)
                && AppAccessCredentials.isDeviceSecure(context);
    }

    private boolean isSecurityEnabled(Context context) {
        return AppAccessCredentialsHelper
                .isAccessSecured(RecorderApplication.getValues(context));
    }

    public void requestAuthentication() {
        if (!isViewAttached())
            return;

        showCheckingState();
        // The callback can fire after the view has detached, so each branch is guarded; onSuccess
        // relies on the guard inside openHome.
        getView().getAccessActivity().authenticate(new AppAccessCallback() {
            @Override
            public void onSuccess() {
                openHome();
            }

            @Override
            public void onDeviceCredentialNotSet() {
                if (isViewAttached()) {
                    getView().showMessage(getView().getContext().getString(R.string.setup_secure_lock_screen));
                    openHome();
                }
            }

            @Override
            public void onCancelled() {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().showMessage(getView().getContext().getString(R.string.authentication_not_valid));
                    getView().showHomeButtons();
                }
            }

            @Override
            public void onKeyInvalidated(KeyPermanentlyInvalidatedException exception) {
                // Both failure kinds go through disableSecurity, which turns security off, shows a
                // message and opens home.
                disableSecurity();
            }

            @Override
            public void onError(Exception exception) {
                disableSecurity();
            }
        });
    }

    public void disableSecurity() {
        if (!isViewAttached())
            return;

        SecurityPreferenceHelper.disableSecurity(RecorderApplication.getValues(getView().getContext()));
        getView().showMessage(getView().getContext().getString(R.string.key_not_valid_disabling));
        openHome();
    }

    @VisibleForTesting
    void showCheckingState() {
        if (!isViewAttached())
            return;

        getView().showProgress();
        getView().hideHomeButtons();
        getView().setStatus(getView().getContext().getString(R.string.checking_credentials));
    }

    /**
     * Open Home
     */
    public void openHome() {
        if (!isViewAttached())
            return;

        Intent openRecordingDetail = new Intent(getView().getContext(), HomeViewActivity.class);
        getView().getContext().startActivity(openRecordingDetail);
        finishView();
    }

    /**
     * Open recordings
     */
    public void openRecordings(Context context) {
        // Uses the given context rather than the view, so it starts HomeViewActivity even with no
        // view attached; finishView still returns early in that case and the activity is not
        // finished.
        HomeViewActivity.start(context);
        finishView();
    }

    /**
     * Finish view
     */
    public void finishView() {
        if (!isViewAttached())
            return;

        getView().getActivity().finish();
    }
}
