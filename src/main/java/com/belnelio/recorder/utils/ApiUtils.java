/*
 * Reads the device's API level and compares it with a required minimum.
 */
package com.belnelio.recorder.utils;

import android.os.Build;

public class ApiUtils {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSdkAtLeast(int sdkInt) {
        return getSdkVersion() >= sdkInt;
    }
}
