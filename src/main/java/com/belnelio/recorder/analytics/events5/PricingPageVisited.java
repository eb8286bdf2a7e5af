/*
 * Records the pricing_page_visited analytics event without parameters, passing null details to the
 * analytics object from RecorderApplication.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that pricing page has been visited.
 */
public class PricingPageVisited {

    public static final String EVENT_NAME = "pricing_page_visited";

    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
