// Stand-in for com.google.android.gms.wearable.PutDataMapRequest (Play services wearable, not served): builds a
// PutDataRequest from a DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataMapRequest {
    private final Uri uri;
    private final DataMap dataMap = new DataMap();

    private PutDataMapRequest(Uri uri) {
        this.uri = uri;
    }

    public static PutDataMapRequest create(String path) {
        if (path == null || !path.startsWith("/")) {
            throw new IllegalArgumentException("An empty path was supplied or it does not start with /: " + path);
        }
        return new PutDataMapRequest(new Uri.Builder().scheme(PutDataRequest.WEAR_URI_SCHEME).path(path).build());
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataRequest asPutDataRequest() {
        return new PutDataRequest(uri, dataMap.copy());
    }
}
