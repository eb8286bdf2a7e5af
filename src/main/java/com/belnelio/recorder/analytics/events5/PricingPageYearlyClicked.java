package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that yearly option on pricing page has been selected.
 */
public class PricingPageYearlyClicked {

    public static final String EVENT_NAME = "pricing_page_yearly_clicked";

    /**
     * Counterpart of the monthly event; also logged with null details and no parameters.
     */
    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
