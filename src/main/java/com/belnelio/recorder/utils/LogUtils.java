/*
 * Routes diagnostic output. Warnings go to the Android log under a fixed tag and also to
 * CrashUtils, while float values, int values and breadcrumbs go to CrashUtils only.
 */
package com.belnelio.recorder.utils;

import android.util.Log;

public class LogUtils
{
    public static void logWarning(String error)
    {
        Log.w("SkyRecorder2", error);
        CrashUtils.logMessage(error);

    }

    public static void logFloat(String identifier, float value)
    {
        CrashUtils.setFloatValue(identifier, value);
    }

    public static void logInt(String identifier, int value)
    {
        CrashUtils.setIntValue(identifier, value);
    }

    public static void logCrash(String description)
    {
        CrashUtils.logBreadcrumb(description);
    }
}
