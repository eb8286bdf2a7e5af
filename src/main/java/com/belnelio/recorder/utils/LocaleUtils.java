/*
 * Returns the locale from the context's current resource configuration; the file helpers use it to
 * lowercase names and format messages.
 */
package com.belnelio.recorder.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {
    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
