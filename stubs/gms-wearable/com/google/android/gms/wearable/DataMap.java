// Stand-in for com.google.android.gms.wearable.DataMap (Play services wearable, not served): typed key/values of a data
// item, convertible to and from a Bundle.
package com.google.android.gms.wearable;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {
    private final Map<String, Object> map = new HashMap<>();

    public static DataMap fromBundle(Bundle bundle) {
        DataMap dataMap = new DataMap();
        for (String key : bundle.keySet()) {
            dataMap.map.put(key, bundle.get(key));
        }
        return dataMap;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof String) {
                bundle.putString(e.getKey(), (String) v);
            } else if (v instanceof Integer) {
                bundle.putInt(e.getKey(), (Integer) v);
            } else if (v instanceof Boolean) {
                bundle.putBoolean(e.getKey(), (Boolean) v);
            } else if (v instanceof Long) {
                bundle.putLong(e.getKey(), (Long) v);
            }
        }
        return bundle;
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putLong(String key, long value) {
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

    public int getInt(String key) {
        Object v = map.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    public long getLong(String key) {
        Object v = map.get(key);
        return v instanceof Long ? (Long) v : 0L;
    }

    public boolean getBoolean(String key) {
        Object v = map.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public String getString(String key) {
        Object v = map.get(key);
        return v instanceof String ? (String) v : null;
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
