/*
 * Records the onboarding_f_get_pro analytics event with no parameters, using the analytics object
 * that RecorderApplication supplies for the context.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that onboarding was finished with getPro button.
 */
public class OnboardingFinishedGetPro {

    public static final String EVENT_NAME = "onboarding_f_get_pro";

    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
