/*
 * Defines the analytics operations the app calls. Each takes a Context so implementations can
 * resolve their backend per call, and RecorderModule chooses between the forwarding
 * UnifiedAnalytics and the no-op NullAnalytics.
 */
package com.belnelio.recorder.analytics;

import android.content.Context;
import android.os.Bundle;

import com.belnelio.recorder.analytics.userproperties.Features;
import com.belnelio.recorder.analytics.userproperties.Properties;

import java.util.Map;

public interface Analytics {
    void logEvent(Context context, String event, Map<String, Object> params);

    void logEventBundle(Context context, String event, Bundle params);

    void setAnalyticsCollectionEnabled(Context context, boolean enabled);

    void setMinimumSessionDuration(Context context, long milliseconds);

    void setSessionTimeoutDuration(Context context, long milliseconds);

    void setUserId(Context context, String id);

    /**
     * The value is an Object; the Firebase implementation sends its String.valueOf text.
     */
    void setUserProperty(Context context, String name,
                         Object value);

    void setUserProperty(Context context, Properties properties);

    void setUserFeature(Context context, Features features);
}
