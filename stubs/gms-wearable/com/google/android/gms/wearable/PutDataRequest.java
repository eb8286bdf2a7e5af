// Stand-in for com.google.android.gms.wearable.PutDataRequest (Play services wearable, not served): a data item to store
// at a path.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    public static final String WEAR_URI_SCHEME = "wear";

    private final Uri uri;
    final DataMap dataMap;

    PutDataRequest(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
