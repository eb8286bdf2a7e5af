/*
 * Records the onboarding_f_get_started analytics event with no parameters by passing null details
 * to the analytics object obtained from RecorderApplication for the context.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that onboarding was finished with getStarted button.
 */
public class OnboardingFinishedGetStarted {

    public static final String EVENT_NAME = "onboarding_f_get_started";

    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
