/*
 * Gates every Crashlytics call on one static flag that mirrors the stored enableCrashReporting
 * value. loadCrashReportingPref reads the flag from the store, and setCrashReportingEnabled writes
 * both the store and the flag. Until one of them runs, the flag is false, so every log and set
 * call does nothing. initCrashlytics starts Fabric with Crashlytics once per process.
 */
package com.belnelio.recorder.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.belnelio.recorder.RecorderApplication;

import io.fabric.sdk.android.Fabric;

public class CrashUtils {

    /**
     * Process-wide copy of the preference. It defaults to false, so reporting stays off until
     * loaded or set.
     */
    private static boolean crashReportingEnabled;

    /**
     * Sets whether or not crash reporting is enabled in the
     * shared preferences.
     */
    public static void setCrashReportingEnabled(Context context, boolean enabled) {
        RecorderApplication.getValues(context).putBoolean("enableCrashReporting", enabled);
        // The flag is updated together with the stored value, so the change applies at once
        // without a reload.
        crashReportingEnabled = enabled;
    }

    /**
     * Loads the crash reporting pref into local state.
     */
    public static void loadCrashReportingPref(Context context) {
        crashReportingEnabled = RecorderApplication.getValues(context).getBoolean("enableCrashReporting", false);
    }

    /**
     * @return True if crash reporting is enabled.
     */
    public static boolean isCrashReportingEnabled() {
        return crashReportingEnabled;
    }

    /**
     * Logs a non-fatal exception if crash reporting is enabled.
     * This will not cause the app to crash.
     */
    public static void logException(Exception e) {
        if (e == null) {
            return;
        }
        if (isCrashReportingEnabled()) {
            // Also prints the stack trace to standard error before sending it as a non-fatal.
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public static void logMessage(String message) {
        if (message == null) {
            return;
        }
        if (isCrashReportingEnabled()) {
            Crashlytics.log(message);
        }
    }

    public static void logBreadcrumb(String message) {
        if (isCrashReportingEnabled()) {
            Crashlytics.log(message);
        }
    }

    public static void logNonFatalMessage(String message) {
        if (isCrashReportingEnabled() && message != null) {
            Crashlytics.log(message);
        }
    }

    public static void setIntValue(String key, int valueToPut) {
        if (isCrashReportingEnabled()) {
            // Attaches a custom key to later crash reports; a second call with the same key
            // overwrites the first.
            Crashlytics.setInt(key, valueToPut);
        }
    }

    public static void setFloatValue(String key, float valueToPut) {
        if (isCrashReportingEnabled()) {
            Crashlytics.setFloat(key, valueToPut);
        }
    }

    public static void initCrashlytics(Context context) {
        // The isInitialized check stops repeated calls from starting Fabric a second time.
        if (!Fabric.isInitialized()) {
            Fabric.with(context, new Crashlytics());
        }
    }

}
