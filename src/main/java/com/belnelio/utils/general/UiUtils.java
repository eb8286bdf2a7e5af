/*
 * Tells whether the caller runs on the main thread, by comparing loopers.
 */
package com.belnelio.utils.general;

import android.os.Looper;

public class UiUtils {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
