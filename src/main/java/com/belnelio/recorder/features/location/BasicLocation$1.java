package com.belnelio.recorder.features.location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Reports a failed Google API client connection to the stored listener as an unavailable location;
 * the listener field must be set before this fires.
 */
final class BasicLocation$1 implements GoogleApiClient.OnConnectionFailedListener
{
    BasicLocation.BasicLocationListener listener;

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        listener.onLocationUnavailable();
    }
}
