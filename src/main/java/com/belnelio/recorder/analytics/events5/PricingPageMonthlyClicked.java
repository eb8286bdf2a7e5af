package com.belnelio.recorder.analytics.events5;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Event that monthly option on pricing page has been selected.
 */
public class PricingPageMonthlyClicked {

    public static final String EVENT_NAME = "pricing_page_monthly_clicked";

    /**
     * Records only the choice of the monthly option; details are passed as null.
     */
    public static void log(Context context) {
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, null);
    }
}
