/*
 * Keeps at most one tree of each kind planted in Timber and records each in a static field, so
 * repeated calls keep or swap trees rather than plant duplicates. inject and init set up the trees
 * at startup. applyLoggingConfiguration and the two set*Enabled methods later bring the debug and
 * file trees in line with the stored flags. The public setup methods are synchronized on the
 * class, so planting and uprooting from different threads do not interleave. A file tree can be
 * planted only after some call has stored appContext.
 */
package com.belnelio.utils.debuglogger.timberwrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.belnelio.utils.debuglogger.timberwrapper.crashreporting.CrashReporter;
import com.belnelio.utils.debuglogger.timberwrapper.crashreporting.CrashReporterTimberTree;
import com.belnelio.utils.debuglogger.timberwrapper.file.FileTimberTree;

import timber.log.Timber;

/**
 * Plants and uproots the app's Timber trees (crash reporter, log file, debug) from the logging
 * settings kept in the given SharedPreferences.
 */
public class TimberWrapper {

    /**
     * These keys live in the SharedPreferences passed in by the caller. KEY_LOGGING_ENABLED and
     * KEY_LOGGING_FORCED are read and written only by their helpers below and never affect which
     * trees are planted.
     */
    private static final String KEY_LOGGING_ENABLED = "logging_enabled";
    private static final String KEY_LOGGING_FORCED = "logging_forced";
    private static final String KEY_LOGGING_FILE = "logging_level_file";
    private static final String KEY_LOGGING_DEBUG = "logging_level_debug";

    /** The planted file tree, or null. */
    public static FileTimberTree fileTimberTree;

    /**
     * Kept so that a later call with the same reporter keeps this tree, while a different reporter
     * swaps it.
     */
    private static CrashReporterTimberTree crashReporterTree;
    private static Timber.Tree debugTree;
    /**
     * Always the application context, so the file tree never holds on to an activity.
     */
    private static Context appContext;
    /** Set by init(.., true): the file tree stays planted whatever the preferences say. */
    private static boolean fileLoggingForced;

    /**
     * Reads the stored flag only; it is independent of the fileLoggingForced field that init sets.
     */
    public static boolean isLoggingForced(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean(KEY_LOGGING_FORCED, false);
    }

    public static boolean isLoggingEnabled(@NonNull SharedPreferences preferences) {
        return preferences.getBoolean(KEY_LOGGING_ENABLED, false);
    }

    public static void setLoggingEnabled(@NonNull SharedPreferences preferences, boolean enabled) {
        // apply stores the flag in the background and plants or uproots no tree.
        preferences.edit().putBoolean(KEY_LOGGING_ENABLED, enabled).apply();
    }

    public static boolean getLoggingDebug(@NonNull SharedPreferences preferences, boolean defaultValue) {
        return preferences.getBoolean(KEY_LOGGING_DEBUG, defaultValue);
    }

    public static boolean getLoggingFile(@NonNull SharedPreferences preferences, boolean defaultValue) {
        return preferences.getBoolean(KEY_LOGGING_FILE, defaultValue);
    }

    /**
     * Plants the crash reporter tree, plus the debug and file trees when asked for here or enabled
     * in the preferences (file logging is on by default).
     */
    public static synchronized void inject(@NonNull Context context, @NonNull SharedPreferences preferences,
                                           @NonNull CrashReporter crashReporter, boolean debug, boolean file) {
        appContext = context.getApplicationContext();
        plantCrashReporter(crashReporter);
        // Debug is on if either the argument or the stored flag asks for it, so inject with debug
        // false and a stored true still plants the debug tree.
        setDebugTree(debug || getLoggingDebug(preferences, false));
        // The file argument acts as a veto: false uproots the file tree whatever is stored. true
        // plants it when forcing is on or when the stored flag allows it, and that flag counts as
        // true if it was never written.
        setFileTree(file && (fileLoggingForced || getLoggingFile(preferences, true)));
    }

    /**
     * Sets up logging; with forceFileLogging the log file is written even when file logging is
     * switched off, so that logs can be collected.
     */
    public static synchronized void init(@NonNull Context context, @NonNull SharedPreferences preferences,
                                         @NonNull CrashReporter crashReporter, boolean forceFileLogging) {
        // Forcing is sticky: once any init passes true, later init calls with false keep it on.
        fileLoggingForced = fileLoggingForced || forceFileLogging;
        // init always passes debug false and file true. The debug tree therefore follows the
        // stored flag, and the file tree follows forcing or the stored flag.
        inject(context, preferences, crashReporter, false, true);
    }

    /**
     * Plants or uproots the debug and file trees to match the stored settings.
     */
    public static synchronized void applyLoggingConfiguration(@NonNull SharedPreferences preferences) {
        setDebugTree(getLoggingDebug(preferences, false));
        // With no file veto here, forcing always keeps the file tree planted, provided appContext
        // was stored by an earlier call.
        setFileTree(fileLoggingForced || getLoggingFile(preferences, true));
    }

    public static synchronized void setFileLoggingEnabled(@NonNull Context context, @NonNull SharedPreferences preferences,
                                                          @NonNull CrashReporter crashReporter, boolean enabled) {
        appContext = context.getApplicationContext();
        // commit writes synchronously, so the flag is on disk before the tree changes.
        preferences.edit().putBoolean(KEY_LOGGING_FILE, enabled).commit();
        plantCrashReporter(crashReporter);
        // Turning file logging off leaves the tree planted while forcing is on.
        setFileTree(fileLoggingForced || enabled);
    }

    public static synchronized void setDebugLoggingEnabled(@NonNull Context context, @NonNull SharedPreferences preferences,
                                                           boolean enabled) {
        appContext = context.getApplicationContext();
        preferences.edit().putBoolean(KEY_LOGGING_DEBUG, enabled).commit();
        setDebugTree(enabled);
    }

    private static void plantCrashReporter(CrashReporter crashReporter) {
        // The reporter is compared by reference; the same instance keeps the existing tree and
        // nothing is planted again.
        if (crashReporterTree != null && crashReporterTree.getReporter() == crashReporter) {
            return;
        }
        if (crashReporterTree != null) {
            // The old tree is uprooted before the new one is planted, so only one reporter tree
            // receives logs.
            Timber.uproot(crashReporterTree);
        }
        crashReporterTree = new CrashReporterTimberTree(crashReporter);
        Timber.plant(crashReporterTree);
    }

    private static void setDebugTree(boolean enabled) {
        // Both branches check debugTree, so repeated calls with the same value change nothing.
        if (enabled && debugTree == null) {
            debugTree = new Timber.DebugTree();
            Timber.plant(debugTree);
        } else if (!enabled && debugTree != null) {
            Timber.uproot(debugTree);
            debugTree = null;
        }
    }

    private static void setFileTree(boolean enabled) {
        // Before any call has stored appContext, the file tree is not planted even when enabled,
        // and no error is raised.
        if (enabled && fileTimberTree == null && appContext != null) {
            fileTimberTree = new FileTimberTree(appContext);
            Timber.plant(fileTimberTree);
        } else if (!enabled && fileTimberTree != null) {
            Timber.uproot(fileTimberTree);
            fileTimberTree = null;
        }
    }
}
