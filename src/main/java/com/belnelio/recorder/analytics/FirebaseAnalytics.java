/*
 * Implements Analytics by forwarding each call to the Firebase Analytics SDK, fetching its shared
 * instance through getInstance(context) on every call instead of keeping a field. Event parameters
 * given as a Map are first copied into a Bundle, and that copy is where values of unsupported
 * types are lost. Bundle parameters pass through untouched. User properties, whether given singly
 * or as a Properties or Features collection, are all sent as strings.
 */
package com.belnelio.recorder.analytics;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.belnelio.recorder.analytics.userproperties.Features;
import com.belnelio.recorder.analytics.userproperties.Properties;

import java.util.Map;

public class FirebaseAnalytics implements Analytics {
    @Override
    public void logEvent(Context context,
                         @NonNull String event,
                         Map<String, Object> params) {
        // A null map is sent as a null Bundle, so the event is logged with no parameters.
        if (params != null) {
            final Bundle bundleFromMap = getBundleFromMap(params);
            com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).logEvent(event, bundleFromMap);
        } else {
            com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).logEvent(event, (Bundle) null);
        }
    }

    @Override
    public void logEventBundle(Context context,
                               @NonNull String event,
                               Bundle params) {
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).logEvent(event, params);
    }

    @NonNull
    private Bundle getBundleFromMap(Map<String, Object> params) {
        final Bundle bundleFromMap = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Integer) {
                bundleFromMap.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Long) {
                bundleFromMap.putLong(entry.getKey(), (Long) entry.getValue());
            } else if (entry.getValue() instanceof String) {
                bundleFromMap.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        return bundleFromMap;
    }

    @Override
    public void setAnalyticsCollectionEnabled(Context context,
                                              boolean enabled) {
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(enabled);
    }

    @Override
    public void setMinimumSessionDuration(Context context,
                                          long milliseconds) {
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).setMinimumSessionDuration(milliseconds);
    }

    @Override
    public void setSessionTimeoutDuration(Context context,
                                          long milliseconds) {
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).setSessionTimeoutDuration(milliseconds);
    }

    @Override
    public void setUserId(Context context,
                          String id) {
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).setUserId(id);
    }

    @Override
    public void setUserProperty(Context context,
                                @NonNull String name,
                                Object value) {
        // String.valueOf turns any object into its toString text, so a null value is sent as the
        // text "null".
        com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).setUserProperty(name, String.valueOf(value));
    }

    @Override
    public void setUserProperty(Context context,
                                Properties properties) {
        // One instance is fetched before the loop and reused for every entry. Each entry becomes
        // its own user property, with the key as the name and the value as a string.
        final com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics =
                com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);

        for (Map.Entry<String, Object> property :
                properties.getMap().entrySet()) {
            firebaseAnalytics
                    .setUserProperty(property.getKey(), String.valueOf(property.getValue()));
        }
    }

    @Override
    public void setUserFeature(Context context, Features features) {
        // Same as the Properties overload, but the entries come from features.toMap().
        final com.google.firebase.analytics.FirebaseAnalytics firebaseAnalytics =
                com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);

        for (Map.Entry<String, Object> property :
                features.toMap().entrySet()) {
            firebaseAnalytics
                    .setUserProperty(property.getKey(), String.valueOf(property.getValue()));
        }
    }
}
