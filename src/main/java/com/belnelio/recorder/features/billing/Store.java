/*
 * Keeps one boolean flag per feature name in the app's Values store, under a shared prefix. Unlock
 * and lock write the flag, isPurchased reads it with false as the default, and checkProAndStart
 * gates an action on the pro flag.
 */
package com.belnelio.recorder.features.billing;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.belnelio.recorder.RecorderApplication;

/**
 * The legacy in-app features ("iap.pro"): a feature counts as purchased once it is unlocked.
 */
public class Store {

    /**
     * For example, "iap.pro" is stored under "store_feature_iap.pro".
     */
    private static final String KEY_PREFIX = "store_feature_";

    public static boolean isPurchased(Context context, String feature) {
        return RecorderApplication.getValues(context).getBoolean(KEY_PREFIX + feature, false);
    }

    public static void unlockFeature(Context context, String feature) {
        RecorderApplication.getValues(context).putBoolean(KEY_PREFIX + feature, true);
    }

    public static void lockFeature(Context context, String feature) {
        // Writes false instead of removing the key; isPurchased gives the same result either way.
        RecorderApplication.getValues(context).putBoolean(KEY_PREFIX + feature, false);
    }

    /**
     * Runs the listener when "iap.pro" is purchased, else shows the message.
     */
    public static void checkProAndStart(Activity activity, OnVerifiedListener listener, String message) {
        if (isPurchased(activity, "iap.pro")) {
            // Runs synchronously on the calling thread.
            listener.OnVerified();
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
