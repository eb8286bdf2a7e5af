/*
 * Records the onboarding_skip_clicked analytics event with no parameters through the analytics
 * object returned by RecorderApplication for the given context.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that onboarding has been skipped.
 */
public class OnboardingSkipClicked {

    public static final String EVENT_NAME = "onboarding_skip_clicked";

    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
