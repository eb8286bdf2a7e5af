/*
 * Sends a named analytics event whose only parameter is whether Store reports the "iap.pro"
 * purchase, written as the string "true" or "false".
 */
package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.billing.Store;

import java.util.HashMap;
import java.util.Map;

public class TypicalProOnlyPrefEvent {
    public static final String PARAM_PRO = "pro";

    public String eventName = null;

    public TypicalProOnlyPrefEvent(String eventName) {
        this.eventName = eventName;
    }

    public void log(Context context) {
        // A fresh empty map on each call means exactly one parameter, under PARAM_PRO, is sent.
        log(context, new HashMap<String, Object>());
    }

    private void log(Context context, Map<String, Object> parameters) {
        parameters.put(PARAM_PRO, String.valueOf(Store.isPurchased(context.getApplicationContext(), "iap.pro")));

        // With a null name the purchase lookup still runs, but no event is sent.
        if (eventName != null) {
            RecorderApplication.getAnalytics(context).logEvent(
                    context,
                    eventName,
                    parameters);
        }
    }
}
