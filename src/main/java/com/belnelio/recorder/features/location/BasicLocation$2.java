package com.belnelio.recorder.features.location;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.belnelio.recorder.utils.ExceptionUtils;

/**
 * Handles the Google API client connecting. It takes the fused provider's last known location and
 * reports it at once if it is under an hour old and has a nonzero longitude. Otherwise it asks for
 * one fresh high-accuracy fix. After a location is reported, the shared static
 * BasicLocation.apiClient is disconnected and set to null.
 */
final class BasicLocation$2 implements GoogleApiClient.ConnectionCallbacks
{
    BasicLocation.BasicLocationListener listener;

    @Override
    public void onConnected(Bundle bundle)
    {
        Location location = LocationServices.FusedLocationApi
            .getLastLocation(BasicLocation.apiClient);
        if (location == null) {
            // No cached fix exists, so a fresh update is requested.
            requestLocationUpdate(listener);
        } else if (BasicLocation.isRecentLocation(location)
            && (location.getLongitude() != 0 || location.getLongitude() != 0)) {
            listener.onLocationFound(location);
            BasicLocation.apiClient.disconnect();
            BasicLocation.apiClient = null;
        } else {
            requestLocationUpdate(listener);
        }
    }

    @Override
    public void onConnectionSuspended(int i)
    {
    }

    private void requestLocationUpdate(final BasicLocation.BasicLocationListener listener)
    {
        LocationRequest request = LocationRequest.create();
        // Only one update is requested, so the callback below fires at most once.
        request.setNumUpdates(1);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        try {
            LocationListener locListener = new LocationListener()
            {
                @Override
                public void onLocationChanged(Location location)
                {
                    if (location != null) {
                        listener.onLocationFound(location);
                    } else {
                        listener.onLocationUnavailable();
                    }
                    BasicLocation.apiClient.disconnect();
                    BasicLocation.apiClient = null;
                }
            };

            LocationServices.FusedLocationApi
                .requestLocationUpdates(BasicLocation.apiClient, request, locListener);
        } catch (Exception e) {
            // If the request throws, the error is reported, the listener gets no callback and the
            // client stays connected.
            ExceptionUtils.reportException(e);
        }
    }
}
