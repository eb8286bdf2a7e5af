/*
 * A mutable pair of an image path and an Asset with no logic of its own. The two-argument
 * constructor sets both together, but the setters are independent, so the path and the asset can
 * get out of step if only one of them is updated.
 */
package com.belnelio.wearcommons;

import com.google.android.gms.wearable.Asset;

/**
 * Keeps one image path and the asset made from it, so the same image is not loaded twice.
 */
public class SimpleAssetMemCache {

    private String path;
    private Asset asset;

    /**
     * Starts empty: both getters return null until something is set.
     */
    public SimpleAssetMemCache() {
    }

    public SimpleAssetMemCache(String path, Asset asset) {
        this.path = path;
        this.asset = asset;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }
}
