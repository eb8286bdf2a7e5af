/*
 * Sends a named analytics event holding a preference's old and new values plus a pro flag, written
 * as "true" or "false" from Store's record of the "iap.pro" purchase. Both public log overloads
 * lead into one private method, which fills the map and passes it to the application's analytics
 * object.
 */
package com.belnelio.recorder.analytics.events.preferences;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.billing.Store;

import java.util.HashMap;
import java.util.Map;

public class TypicalStateChangePreferenceEvent {
    public static final String PARAM_OLD_STATE = "old_state";
    public static final String PARAM_NEW_STATE = "new_state";
    public static final String PARAM_PRO = "pro";

    public String eventName = null;

    public TypicalStateChangePreferenceEvent(String eventName) {
        this.eventName = eventName;
    }

    public void log(Context context, String oldState, String newState) {
        log(context, oldState, newState, new HashMap<String, Object>());
    }

    /**
     * Writes the three standard keys into the caller's own map, replacing any entries already
     * under them; a map whose old_state is "x" is sent with the oldState argument instead.
     */
    public void log(Context context, Map<String, Object> parameters, String oldState, String newState) {
        log(context, oldState, newState, parameters);
    }

    private void log(Context context, String oldState, String newState, Map<String, Object> parameters){
        parameters.put(PARAM_OLD_STATE, oldState);
        parameters.put(PARAM_NEW_STATE, newState);
        parameters.put(PARAM_PRO, String.valueOf(Store.isPurchased(context.getApplicationContext(), "iap.pro")));

        // With a null name the map is still filled, but nothing is sent.
        if (eventName != null) {
            RecorderApplication.getAnalytics(context).logEvent(
                    context,
                    eventName,
                    parameters);
        }
    }
}
