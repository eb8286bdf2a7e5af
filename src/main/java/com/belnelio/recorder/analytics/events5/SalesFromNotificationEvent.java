/*
 * Records the sale_from_notf analytics event with the sku of the sale opened from a notification
 * as its single parameter.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Event that a sale was opened from a notification.
 */
public class SalesFromNotificationEvent {
    public static final String EVENT_NAME = "sale_from_notf";

    public static final String PARAM_TYPE_SKU = "sku";

    public static void log(Context context, @NonNull String sku) {
        Map<String, Object> details = new HashMap<>();
        // Each call builds a new one-entry map keyed sku, leaving the value exactly as the caller
        // passed it.
        details.put(PARAM_TYPE_SKU, sku);
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, details);
    }
}
