// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics, not served). There is no crash server here: the log
// lines, keys and non-fatal exceptions that would go with the next report are kept in memory (the last 64 of each
// list) and written to logcat.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Crashlytics extends Kit<Void> {
    private static final String TAG = "Crashlytics";
    private static final int MAX_KEPT = 64;
    private static final List<String> LOG = new ArrayList<>();
    private static final List<Throwable> EXCEPTIONS = new ArrayList<>();
    private static final Map<String, Object> KEYS = new LinkedHashMap<>();

    public Crashlytics() {
    }

    @Override
    protected void onStart(Context context) {
        Log.i(TAG, "Crash reporting started for " + context.getPackageName());
    }

    private static <T> void keep(List<T> list, T item) {
        synchronized (list) {
            list.add(item);
            if (list.size() > MAX_KEPT) {
                list.remove(0);
            }
        }
    }

    public static void log(String msg) {
        keep(LOG, msg);
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        keep(EXCEPTIONS, throwable);
        Log.w(TAG, "Non-fatal exception", throwable);
    }

    /**
     * Keys are never capped here, unlike the library, which keeps at most 64; setting a key again
     * replaces its value in place.
     */
    private static void setKey(String key, Object value) {
        synchronized (KEYS) {
            KEYS.put(key, value);
        }
    }

    public static void setInt(String key, int value) {
        setKey(key, value);
    }

    public static void setFloat(String key, float value) {
        setKey(key, value);
    }

    public static void setBool(String key, boolean value) {
        setKey(key, value);
    }
}
