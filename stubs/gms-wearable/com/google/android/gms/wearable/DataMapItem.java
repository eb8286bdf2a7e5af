// Stand-in for com.google.android.gms.wearable.DataMapItem (Play services wearable, not served): a data item read as a
// DataMap.
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataMapItem {
    private final Uri uri;
    private final DataMap dataMap;

    private DataMapItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        if (dataItem instanceof Wearable.StoredDataItem) {
            return new DataMapItem(dataItem.getUri(), ((Wearable.StoredDataItem) dataItem).dataMap.copy());
        }
        return new DataMapItem(dataItem.getUri(), new DataMap());
    }

    public Uri getUri() {
        return uri;
    }

    public DataMap getDataMap() {
        return dataMap;
    }
}
