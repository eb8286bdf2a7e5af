// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics): there is no analytics backend
// here, so events and user properties go to the log (tag "FA") while collection is enabled, and the user id and
// properties are kept for the session.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseAnalytics {

    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;

    private final Map<String, String> userProperties = new ConcurrentHashMap<>();
    private volatile boolean collectionEnabled = true;
    private volatile String userId;
    private volatile long minimumSessionDurationMillis = 10000L;
    private volatile long sessionTimeoutMillis = 1800000L;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            // No check is made on event names or parameters here. Firebase Analytics rejects
            // invalid event names, such as names over 40 characters or with reserved prefixes, and
            // logs an error instead.
            Log.i(TAG, "Logging event: name=" + name + ", params=" + params + ", userId=" + userId);
        }
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
        if (collectionEnabled) {
            Log.i(TAG, "Setting user property: " + name + "=" + value);
        }
    }

    public void setUserId(String id) {
        userId = id;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setMinimumSessionDuration(long milliseconds) {
        minimumSessionDurationMillis = milliseconds;
    }

    public void setSessionTimeoutDuration(long milliseconds) {
        sessionTimeoutMillis = milliseconds;
    }
}
