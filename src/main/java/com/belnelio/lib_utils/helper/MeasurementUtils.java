/*
 * Reads the density from the system-wide Resources, so it needs no Context; for example 16 dp at
 * density 2.75 rounds to 44 px.
 */
package com.belnelio.lib_utils.helper;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels with the screen's density.
 */
public class MeasurementUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
