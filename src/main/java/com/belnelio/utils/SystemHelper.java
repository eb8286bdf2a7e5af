/*
 * Routes wall-clock time reads through one static method callers share.
 */
package com.belnelio.utils;

public class SystemHelper {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

}
