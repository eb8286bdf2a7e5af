/*
 * Defines the sink a crash-reporting tree forwards to: timestamped log lines, named pass/fail
 * events, and throwables.
 */
package com.belnelio.utils.debuglogger.timberwrapper.crashreporting;

/**
 * Interface for Crash Reporting
 */
public interface CrashReporter {
    void log(final int priority, final String tag, final String message);

    void recordEvent(final String title, final boolean status);

    void logException(final Throwable throwable);
}
