/*
 * Routes Timber log calls to a CrashReporter: each non-null throwable goes to logException, and
 * each entry with both tag and message goes to log with a millisecond timestamp prefixed to its
 * tag. Tags also carry the caller's source line number.
 */
package com.belnelio.utils.debuglogger.timberwrapper.crashreporting;

import android.support.annotation.NonNull;

import timber.log.Timber;

/**
 * Wrapper for Crash Reporting
 */
public class CrashReporterTimberTree extends Timber.DebugTree {

    private CrashReporter reporter;

    public CrashReporterTimberTree(@NonNull CrashReporter _reporter) {
        if (_reporter == null)
            throw new NullPointerException("Null Crash Reporter, could not initialize CrashReporterTimberTree");

        reporter = _reporter;
    }

    public CrashReporter getReporter() {
        return reporter;
    }

    @Override
    protected String createStackElementTag(final StackTraceElement element) {
        return super.createStackElementTag(element) + ":" + element.getLineNumber();
    }

    @Override
    protected void log(final int priority, final String tag, final String message, final Throwable throwable) {
        if (throwable != null) {
            getReporter().logException(throwable);
        }
        if (tag != null && message != null) {
            getReporter().log(priority, System.currentTimeMillis() + ", " +
                    tag, message);
        }
    }
}
