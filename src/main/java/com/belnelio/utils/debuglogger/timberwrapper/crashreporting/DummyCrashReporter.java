/*
 * Implements CrashReporter with empty methods, so log lines, events and throwables passed to it
 * are discarded without effect.
 */
package com.belnelio.utils.debuglogger.timberwrapper.crashreporting;

/**
 * Dummy Crash Reporter
 */
public class DummyCrashReporter implements CrashReporter {
    @Override
    public void log(final int priority, final String tag, final String message) {

    }

    @Override
    public void recordEvent(final String title, final boolean status) {

    }

    @Override
    public void logException(final Throwable throwable) {

    }
}
