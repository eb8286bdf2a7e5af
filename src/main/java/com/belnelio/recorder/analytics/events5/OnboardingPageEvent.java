/*
 * Records an analytics event named onboarding_started that carries the onboarding page position as
 * a parameter.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Event that user has been through some onboarding page.
 */
public class OnboardingPageEvent {

    public static final String EVENT_NAME = "onboarding_started";
    public static final String PARAM_TYPE_PAGE = "page";

    public static void log(Context context, int position) {
        Map<String, Object> details = new HashMap<>();
        // The int is autoboxed to an Integer, so position 2 is sent as {page: 2} rather than as a
        // string.
        details.put(PARAM_TYPE_PAGE, position);
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, details);
    }
}
