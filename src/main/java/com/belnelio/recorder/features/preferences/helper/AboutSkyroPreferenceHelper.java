/*
 * Reads the analytics, crash-reporting and logging flags from a Values store and groups them in a
 * plain holder object. Each static getter reads one flag with a fixed default; the two logging
 * flags go through TimberWrapper, using the store's underlying preferences rather than Values
 * itself. AboutSkyroPreferences either collects all four flags from Values when constructed or
 * takes them directly from callers.
 */
package com.belnelio.recorder.features.preferences.helper;

import com.belnelio.utils.debuglogger.timberwrapper.TimberWrapper;
import com.belnelio.values.Values;

public class AboutSkyroPreferenceHelper {

    /**
     * Defaults to true, so analytics counts as enabled until false has been stored under
     * enableAnalytics.
     */
    public static boolean getEnableAnalytics(Values values) {
        return values.getBoolean("enableAnalytics", true);
    }

    /**
     * Private and read only by the Values constructor below; gives false when the key is absent.
     */
    private static boolean getEnableCrashReporting(Values values) {
        return values.getBoolean("enableCrashReporting", false);
    }

    /**
     * Hands the raw preferences and a default of false to TimberWrapper, which reads the flag.
     */
    public static boolean getLoggingDebug(Values values) {
        return TimberWrapper.getLoggingDebug(values.getPreferences(), false);
    }

    /**
     * Same as getLoggingDebug, but the default passed is true.
     */
    public static boolean getLoggingFile(Values values) {
        return TimberWrapper.getLoggingFile(values.getPreferences(), true);
    }

    public static class AboutSkyroPreferences {
        /**
         * Starts true to match getEnableAnalytics; each constructor overwrites it.
         */
        boolean enableAnalytics = true;
        boolean loggingDegbug, loggingFile, enableCrashReporting;

        public AboutSkyroPreferences(Values values) {
            enableAnalytics = AboutSkyroPreferenceHelper.getEnableAnalytics(values);
            loggingDegbug = AboutSkyroPreferenceHelper.getLoggingDebug(values);
            loggingFile = AboutSkyroPreferenceHelper.getLoggingFile(values);
            enableCrashReporting = AboutSkyroPreferenceHelper.getEnableCrashReporting(values);
        }

        /**
         * Leaves enableCrashReporting at Java's default of false.
         */
        public AboutSkyroPreferences(boolean enableAnalytics, boolean loggingDegbug, boolean loggingFile) {
            this.enableAnalytics = enableAnalytics;
            this.loggingDegbug = loggingDegbug;
            this.loggingFile = loggingFile;
        }

        public AboutSkyroPreferences(boolean enableAnalytics, boolean enableCrashReporting, boolean loggingDegbug, boolean loggingFile) {
            // Delegates the three shared flags first, then sets crash reporting, which the
            // three-argument constructor never touches.
            this(enableAnalytics, loggingDegbug, loggingFile);
            this.enableCrashReporting = enableCrashReporting;
        }

        public boolean isEnableAnalytics() {
            return enableAnalytics;
        }

        public void setEnableAnalytics(boolean enableAnalytics) {
            this.enableAnalytics = enableAnalytics;
        }

        public boolean isLoggingDegbug() {
            return loggingDegbug;
        }

        public void setLoggingDegbug(boolean loggingDegbug) {
            this.loggingDegbug = loggingDegbug;
        }

        public boolean isLoggingFile() {
            return loggingFile;
        }

        public void setLoggingFile(boolean loggingFile) {
            this.loggingFile = loggingFile;
        }
    }
}
