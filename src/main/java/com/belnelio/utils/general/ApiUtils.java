package com.belnelio.utils.general;

import android.os.Build;

/**
 * App API utilities with easy-to-use calls
 */
public class ApiUtils {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAtLeast(int level) {
        // True at the given level and above, e.g. 23 passes on API 23 and 24.
        return getSdkInt() >= level;
    }

}
