/*
 * Adapts the CrashReporter interface to Crashlytics. Exceptions and event outcomes are forwarded
 * only while CrashUtils reports crash reporting as enabled, and log messages are dropped.
 */
package com.belnelio.recorder.utils;

import com.crashlytics.android.Crashlytics;
import com.belnelio.utils.debuglogger.timberwrapper.crashreporting.CrashReporter;

public class CrashlyticsCrashReporter implements CrashReporter
{

  @Override
  public void log(int priority, String tag, String message) {
    // Log messages are not forwarded to Crashlytics
    CrashUtils.isCrashReportingEnabled();
  }

  @Override
  public void logException(Throwable t) {
    if (!CrashUtils.isCrashReportingEnabled()) {
      return;
    }
    Crashlytics.logException(t);
  }

  @Override public void recordEvent(String event, boolean succeeded) {
    if (!CrashUtils.isCrashReportingEnabled()) {
      return;
    }
    if(event != null) {
      // Each event name becomes a boolean key holding whether the event succeeded, so a later
      // outcome for the same name replaces the earlier one.
      Crashlytics.setBool(event, succeeded);
    }
  }
}
