/*
 * Fans each Analytics call out to two delegates, Firebase first and then a second one, passing the
 * same arguments to both. Both delegates are built once in the constructor and kept for the
 * object's life, so every call reuses them. The delegates are invoked in sequence on the caller's
 * thread. If the Firebase delegate throws, the second delegate is not called for that operation.
 */
package com.belnelio.recorder.analytics;

import android.content.Context;
import android.os.Bundle;

import com.belnelio.recorder.analytics.userproperties.Features;
import com.belnelio.recorder.analytics.userproperties.Properties;

import java.util.Map;

public class UnifiedAnalytics implements Analytics {

    private FirebaseAnalytics firebaseAnalytics;

    private CleverTapAnalytics cleverTapAnalytics;

    /**
     * The context is used only to construct the second delegate; the Firebase delegate receives
     * its context on each call instead.
     */
    public UnifiedAnalytics(Context context) {
        firebaseAnalytics = new FirebaseAnalytics();
        cleverTapAnalytics = new CleverTapAnalytics(context);
    }

    @Override
    public void logEvent(Context context, String event, Map<String, Object> params) {
        // The same params map goes to both delegates. The Firebase side only reads it while
        // copying into a Bundle, so the types it drops still reach the second delegate.
        firebaseAnalytics.logEvent(context, event, params);
        cleverTapAnalytics.logEvent(context, event, params);
    }

    @Override
    public void logEventBundle(Context context, String event, Bundle params) {
        firebaseAnalytics.logEventBundle(context, event, params);
        cleverTapAnalytics.logEventBundle(context, event, params);
    }

    @Override
    public void setAnalyticsCollectionEnabled(Context context, boolean enabled) {
        firebaseAnalytics.setAnalyticsCollectionEnabled(context, enabled);
        cleverTapAnalytics.setAnalyticsCollectionEnabled(context, enabled);
    }

    @Override
    public void setMinimumSessionDuration(Context context, long milliseconds) {
        firebaseAnalytics.setMinimumSessionDuration(context, milliseconds);
        cleverTapAnalytics.setMinimumSessionDuration(context, milliseconds);
    }

    @Override
    public void setSessionTimeoutDuration(Context context, long milliseconds) {
        firebaseAnalytics.setSessionTimeoutDuration(context, milliseconds);
        cleverTapAnalytics.setSessionTimeoutDuration(context, milliseconds);
    }

    @Override
    public void setUserId(Context context, String id) {
        firebaseAnalytics.setUserId(context, id);
        cleverTapAnalytics.setUserId(context, id);
    }

    @Override
    public void setUserProperty(Context context, String name, Object value) {
        firebaseAnalytics.setUserProperty(context, name, value);
        cleverTapAnalytics.setUserProperty(context, name, value);
    }

    @Override
    public void setUserProperty(Context context, Properties properties) {
        firebaseAnalytics.setUserProperty(context, properties);
        cleverTapAnalytics.setUserProperty(context, properties);
    }

    @Override
    public void setUserFeature(Context context, Features features) {
        firebaseAnalytics.setUserFeature(context, features);
        cleverTapAnalytics.setUserFeature(context, features);
    }
}
