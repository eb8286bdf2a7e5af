/*
 * Callbacks the presenter uses to drive the contact screen: field error toggles, the logs
 * confirmation, prefill and reset of name and email, progress stages, success and error reporting,
 * and a Context for resources and navigation.
 */
package com.belnelio.recorder.features.help;

import android.content.Context;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface ContactUsActivityView extends MvpView
{
    void setNameError(boolean error);

    void setEmailError(boolean error);

    void setDescriptionError(boolean error);

    void setAgreeTermsError(boolean error);

    void showLogsConfirmation(CharSequence name,
                              CharSequence email,
                              CharSequence description,
                              boolean logs,
                              boolean attachSettings,
                              boolean attachDb);

    void fillForm(String name, String email);

    void resetForm();

    Context getViewContext();

    void showCreatingRequest();

    void onRequestCreated();

    void showErrorMessage(String message);

    void showCreatingLogs();

    void showUploadingAttachments();
}
