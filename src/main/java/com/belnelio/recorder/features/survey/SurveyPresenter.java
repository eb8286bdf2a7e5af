/*
 * Relays the screen's URL to the view and reacts when the view reports the redirect; all view
 * calls are skipped once the view is detached.
 */
package com.belnelio.recorder.features.survey;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.ui.NoEventMVPPresenter;

/**
 * This class encompasses the functionality of the Survey presented to the users.
 */
public class SurveyPresenter extends NoEventMVPPresenter<SurveyContract.SurveyView> {

    /**
     * Set by the activity for notification-launched surveys; only then does a redirect mark the
     * survey as viewed in stored values.
     */
    boolean fcmBasedSurvey = false;

    public void handleIntentUrl(String url) {
        if(isViewAttached()) {
            getView().loadUrl(url);
        }
    }


    public void setFromFCM(boolean fcmBasedSurvey) {
        this.fcmBasedSurvey = fcmBasedSurvey;
    }

    public void redirectFound() {
        if(isViewAttached()) {
            Context context = getView().getContext();
            // Every redirect is logged; the notification case also logs a second event and stores
            // the viewed flag before the screen closes.
            RecorderApplication.getAnalytics(context).logEvent(getView().getContext(), "survey_redirect_detected", null);
            if(fcmBasedSurvey) {
                Context appContext = getView().getContext();
                RecorderApplication.getAnalytics(appContext).logEvent(appContext, "survey_returned_activity_ok", null);
                SurveyState.updateSurveyStateViewed(RecorderApplication.getValues(appContext));
            }
            getView().finish(true);
        }
    }
}
