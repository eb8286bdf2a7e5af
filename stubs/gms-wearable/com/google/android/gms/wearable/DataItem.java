// Stand-in for com.google.android.gms.wearable.DataItem (Play services wearable, not served): a stored item at a URI.
package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.Map;

public interface DataItem {
    Uri getUri();

    byte[] getData();

    Map<String, ? extends Object> getAssets();
}
