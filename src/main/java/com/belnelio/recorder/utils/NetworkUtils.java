/*
 * Answers two connectivity questions from the active network that ConnectivityManager reports.
 * isSyncAllowed combines the stored "sync" setting with the network type and its availability,
 * while isConnected checks only whether the active network is connected.
 */
package com.belnelio.recorder.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.values.Values;

public class NetworkUtils
{
    public static boolean isSyncAllowed(Context context)
    {
        // The result stays false for the default "disabled" setting, for any value other than the
        // two enabled ones, and when there is no active network.
        Boolean syncAllowed = false;
        Values applicationValues = RecorderApplication.getValues(context);
        String configSync = applicationValues.getString("sync", "disabled");

        if (!configSync.equals("disabled"))  // disabled is default false
        {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            if (configSync.equals("enabled_wifi"))
            {
                // With "enabled_wifi", an active mobile network fails the type check, so the
                // result stays false even though a network is up.
                if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    // Availability decides the result here, not connection state, so this can
                    // differ from what isConnected returns for the same network.
                    syncAllowed = activeNetworkInfo.isAvailable();
                }
            }
            else if (configSync.equals("enabled_wifi_mobile"))
            {
                if (activeNetworkInfo != null)
                {
                    syncAllowed = activeNetworkInfo.isAvailable();
                }
            }
        }

        return syncAllowed;
    }

    public static boolean isConnected(Context context)
    {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        // A null active network means there is no default network, so this returns false.
        if (activeInfo != null)
        {
            if (activeInfo.isConnected())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }
}
