/*
 * Wraps one Google Analytics Tracker held in a static field and created by initAnalytics, which
 * also registers CleverTap's activity lifecycle callbacks. Each tracking method sends only when
 * mEnableAnalytics in the app's common audio state is on and the tracker exists. Calls made before
 * initAnalytics, or after it failed, are therefore dropped without error. Every method except
 * setOptOut catches its own exceptions, reports them and logs a warning instead of rethrowing. The
 * log methods differ only in which hit fields they fill: a fixed "UX" category or a caller-given
 * category and action, an optional value, and an optional custom dimension 1.
 */
package com.belnelio.recorder.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belnelio.recorder.RecorderApplication;

public class AnalyticsUtils {

    // GA uid
    private static final String TRACKING_ID = "UA-XXXXXXXX-X";

    /**
     * Shared by every tracking method; it stays null until initAnalytics succeeds in creating it.
     */
    private static Tracker tracker;

    public static void initAnalytics(Application application) {
        try {
            // The null check stops repeated init calls from creating a second tracker, but the
            // lifecycle registration below still runs on every call.
            if (tracker == null) {
                //Google Analytics
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(application);
                tracker = analytics.newTracker(TRACKING_ID);
            }
            ActivityLifecycleCallback.register(application);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error initializing Google Analytics");
        }
    }

    public static void trackActivityStart(Context context, Activity activity) {
        try {
            if (RecorderApplication.getAudioCommonState(context).mEnableAnalytics && tracker != null) {
                // This only sets the screen name and sends no hit, so the name applies to hits
                // sent afterwards from this tracker.
                tracker.setScreenName(activity.getClass().getSimpleName());
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error activityStart");
        }
    }

    public static void trackActivityStop(Context context, Activity activity) {
        try {
            boolean enableAnalytics =
                    RecorderApplication.getAudioCommonState(context).mEnableAnalytics;
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error activityStop");
        }
    }

    public static void logEvent(Context context, String category) {
        try {
            if (RecorderApplication.getAudioCommonState(context).mEnableAnalytics && tracker != null) {
                // Category and action are both "UX", and the string passed as category becomes the
                // label.
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("UX")
                                .setAction("UX")
                                .setLabel(category)
                                .build()
                );
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error logEvent");
        }
    }

    public static void logEventWithValue(Context context, String category,
                                         long value) {
        try {
            if (RecorderApplication.getAudioCommonState(context).mEnableAnalytics && tracker != null) {
                // Same as logEvent but with action "touch" and a numeric event value attached.
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("UX")
                                .setAction("touch")
                                .setLabel(category)
                                .setValue(value)
                                .build()
                );
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error logEvent");
        }
    }

    public static void logEventWithDimension(Context context, String category,
                                             String uuid) {
        try {
            if (RecorderApplication.getAudioCommonState(context).mEnableAnalytics && tracker != null) {
                // The uuid goes into custom dimension index 1 next to the "touch" action and the
                // label.
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("UX")
                                .setAction("touch")
                                .setLabel(category)
                                .setCustomDimension(1, uuid)
                                .build()
                );
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error logEvent with value");
        }
    }

    public static void logCategoryEventWithValue(Context context, String category,
                                                 String action, String label, long value) {
        try {
            if (RecorderApplication.getAudioCommonState(context).mEnableAnalytics && tracker != null) {
                // All four fields come from the caller, so hits here are not tied to the "UX"
                // category.
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(label)
                                .setValue(value)
                                .build()
                );
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error logEvent");
        }
    }

    public static void logCategoryEvent(Context context, String category,
                                        String action, String label) {
        try {
            if (RecorderApplication.getAudioCommonState(context).mEnableAnalytics && tracker != null) {
                // Same as logCategoryEventWithValue but with no value attached.
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(label)
                                .build()
                );
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error logEvent");
        }
    }

    public static void logCategoryEventWithDimension(Context context, String category,
                                                     String action, String label, String uuid) {
        try {
            if (RecorderApplication.getAudioCommonState(context).mEnableAnalytics && tracker != null) {
                // The uuid goes into custom dimension index 1 with the caller's category, action
                // and label.
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(label)
                                .setCustomDimension(1, uuid)
                                .build()
                );
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error logEvent with value");
        }
    }

    public static void logCategoryEventWithDimensionAlt(Context context, String category,
                                                        String action, String label, String uuid) {
        try {
            if (RecorderApplication.getAudioCommonState(context).mEnableAnalytics && tracker != null) {
                // Builds exactly the same hit as logCategoryEventWithDimension.
                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(category)
                                .setAction(action)
                                .setLabel(label)
                                .setCustomDimension(1, uuid)
                                .build()
                );
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            LogUtils.logWarning("Error logEvent with value");
        }
    }

    /**
     * Unlike the other methods, this has no try/catch and ignores mEnableAnalytics. App-level
     * opt-out stops hits from every tracker in the app.
     */
    public static void setOptOut(Activity context, boolean status) {
        GoogleAnalytics.getInstance(context.getApplicationContext()).setAppOptOut(status);
    }
}
