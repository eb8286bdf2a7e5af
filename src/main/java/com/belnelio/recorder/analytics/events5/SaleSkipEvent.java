/*
 * Records the sale_skipped analytics event with the sku of the skipped sale as its only parameter.
 */
package com.belnelio.recorder.analytics.events5;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belnelio.recorder.RecorderApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Event that a sale was skipped.
 */
public class SaleSkipEvent {

    public static final String EVENT_NAME = "sale_skipped";

    public static final String PARAM_TYPE_SKU = "sku";

    public static void log(Context context, @NonNull String sku) {
        Map<String, Object> details = new HashMap<>();
        // Callers must supply a non-null sku per the annotation, and the map built here always
        // holds exactly that one entry.
        details.put(PARAM_TYPE_SKU, sku);
        RecorderApplication.getAnalytics(context).logEvent(context, EVENT_NAME, details);
    }
}
