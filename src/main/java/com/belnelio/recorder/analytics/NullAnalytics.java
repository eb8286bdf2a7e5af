/*
 * Implements every Analytics method with an empty body, so no event, property or setting reaches
 * any backend, and all arguments, including nulls, are ignored. RecorderModule supplies it when
 * the analytics preference is off, so callers can use Analytics without checking the setting.
 */
package com.belnelio.recorder.analytics;

import android.content.Context;
import android.os.Bundle;

import com.belnelio.recorder.analytics.userproperties.Features;
import com.belnelio.recorder.analytics.userproperties.Properties;

import java.util.Map;

public class NullAnalytics implements Analytics {
    @Override
    public void logEvent(Context context, String event, Map<String, Object> params) {

    }

    @Override
    public void logEventBundle(Context context, String event, Bundle params) {

    }

    /**
     * Enabling collection here does nothing, so switching to live analytics needs a different
     * Analytics instance.
     */
    @Override
    public void setAnalyticsCollectionEnabled(Context context, boolean enabled) {

    }

    @Override
    public void setMinimumSessionDuration(Context context, long milliseconds) {

    }

    @Override
    public void setSessionTimeoutDuration(Context context, long milliseconds) {

    }

    @Override
    public void setUserId(Context context, String id) {

    }

    @Override
    public void setUserProperty(Context context, String name, Object value) {

    }

    @Override
    public void setUserProperty(Context context, Properties properties) {

    }

    @Override
    public void setUserFeature(Context context, Features features) {

    }
}
