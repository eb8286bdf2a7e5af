package com.belnelio.recorder.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.upload.periodic.PeriodicUpload;

import timber.log.Timber;

/**
 * Decides from connectivity state and the wifi-only upload setting whether an upload may start
 * now.
 */
public class CloudUploadNetworkChecker {

    /**
     * Is this network a good one to upload on?
     * Are we on WiFi?
     * Is uploading restricted to WiFi?
     */
    public static boolean isThisTheRightNetworkToUpload(@NonNull Context context){
        Timber.tag(TAG).d("isThisTheRightNetworkToUpload");
        Pair<Boolean, Integer> networkTypePair = isNetworkConnectedAndAvailable(context);
        // False whenever no active network is both connected and available. The type is then -1.
        boolean isNetworkConnected = networkTypePair.first;
        if (!isNetworkConnected) {
            return false;
        }

        boolean uploadOnWifiOnly = PeriodicUpload.isWifiMode(RecorderApplication.getValues(context));
        if (uploadOnWifiOnly) {
            // With wifi-only on, only TYPE_WIFI passes. Mobile, ethernet and every other type
            // return false.
            return networkTypePair.second == ConnectivityManager.TYPE_WIFI;
        } else {
            return true;
        }
    }

    /**
     * Checks if the device is currently connected to a network.
     *
     * @param context The context
     * @return        pair of whether the device is connected and the network type,
     *                (false, -1) if it is not connected.
     */
    public static Pair<Boolean, Integer> isNetworkConnectedAndAvailable(@NonNull Context context) {
        Timber.tag(TAG).d("isNetworkConnectedAndAvailable");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, hence the null check before isConnected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if ((netInfo != null)
                && netInfo.isConnected()
                && netInfo.isAvailable()) {
            return new Pair<>(true, netInfo.getType());
        }
        return new Pair<>(false, -1);
    }

    private static final String TAG = "CloudUploadNetworkChecker";
}
