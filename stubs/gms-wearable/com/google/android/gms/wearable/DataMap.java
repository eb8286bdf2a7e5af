// Stand-in for com.google.android.gms.wearable.DataMap (Play services wearable, not served): typed key/values of a data
// item.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {
    private final Map<String, Object> map = new HashMap<>();

    public Set<String> keySet() {
        return map.keySet();
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        map.put(key, value);
    }

    public Asset getAsset(String key) {
        Object v = map.get(key);
        return v instanceof Asset ? (Asset) v : null;
    }

    DataMap copy() {
        DataMap copy = new DataMap();
        copy.map.putAll(map);
        return copy;
    }
}
