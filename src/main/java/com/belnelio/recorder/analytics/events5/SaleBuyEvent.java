/*
 * Records the sale_buy analytics event with the product's sku string as its single parameter.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Event that buy was chosen for a sale.
 */
public class SaleBuyEvent {

    public static final String EVENT_NAME = "sale_buy";

    public static final String PARAM_TYPE_SKU = "sku";

    public static void log(Context context, @NonNull String sku) {
        Map<String, Object> details = new HashMap<>();
        // The sku goes in unchanged under the key sku; callers must pass a non-null value, as the
        // annotation states, since the value is not checked here.
        details.put(PARAM_TYPE_SKU, sku);
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, details);
    }
}
