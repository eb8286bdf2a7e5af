// Stand-in for com.clevertap.android.sdk.ActivityLifecycleCallback (CleverTap 3.x, not served). The real one tracks
// sessions for CleverTap's server; there is none here, so registering only makes sure CleverTapAPI exists for the app.
package com.clevertap.android.sdk;

import android.app.Application;

public final class ActivityLifecycleCallback {
    public static synchronized void register(Application application) {
        if (application == null) {
            return;
        }
        try {
            CleverTapAPI.getInstance(application);
        } catch (Exception ignored) {
            // Mirrors the library, which logs and goes on when CleverTap cannot start.
        }
    }
}
