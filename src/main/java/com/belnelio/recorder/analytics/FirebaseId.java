/*
 * Derives an identifier by trying three sources in a fixed order: the device advertising ID, then
 * the Firebase instance token, then a random UUID. getStringLength32 cuts the first non-null
 * result to at most 32 characters. Failures in the first two sources are reported and printed,
 * then treated as an absent value.
 */
package com.belnelio.recorder.analytics;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belnelio.recorder.utils.ExceptionUtils;

import java.io.IOException;

public class FirebaseId extends Id {
    @Override
    public String getId(Context context) {
        // AdvertisingIdClient blocks while it queries Google Play services, so this method belongs
        // off the main thread.
        String id = getAdvertisingIdIfApplicable(context);
        if (id != null) {
            return getStringLength32(id);
        }
        id = getFirebaseTokenIfPossible();
        if (id != null) {
            return getStringLength32(id);
        }
        id = getUUIDPoweredId();
        return getStringLength32(id);
    }

    @Nullable
    private String getAdvertisingIdIfApplicable(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            // With limited ad tracking on, the ad ID is ignored and null is returned, which sends
            // getId on to the token.
            if (!adInfo.isLimitAdTrackingEnabled()) {
                return adInfo.getId();
            }
        } catch (IOException e) {
            ExceptionUtils.reportException(e);
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            ExceptionUtils.reportException(e);
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            ExceptionUtils.reportException(e);
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    private String getFirebaseTokenIfPossible() {
        try {
            return FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            e.printStackTrace();
        }
        return null;
    }
}
