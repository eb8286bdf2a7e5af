/*
 * Builds comma-separated log lines from a level, tag and message, appending a throwable's message
 * when one is given; formatWithError defers to format when there is none.
 */
package com.belnelio.utils.debuglogger.reporting;

import android.support.annotation.NonNull;

public class Reporting {

  public static String formatWithError(int logLevel, @NonNull String tag,
      @NonNull String message, Throwable t) {
    if (t == null) {
      return format(logLevel, tag, message);
    }
    // A throwable with no message yields a trailing null field, e.g. 2, Net, failed, null.
    return String.format("%d, %s, %s, %s",
        logLevel,
        tag,
        message,
        t.getMessage());
  }

  public static String format(int logLevel, @NonNull String tag, @NonNull String message) {
    return String.format("%d, %s, %s", logLevel,
        tag,
        message);
  }
}
