/*
 * Builds a SaleItem by reading the "year_end_sale" string from RemoteConfig and parsing it as JSON
 * with one shared Gson instance.
 */
package com.belnelio.recorder.features.feed.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belnelio.recorder.data.config.RemoteConfig;
import com.belnelio.recorder.features.feed.item.SaleItem;

import timber.log.Timber;

public class FeedSaleManager {

    private static final String TAG = FeedSaleManager.class.getSimpleName();
    public static final Gson gson = new GsonBuilder().create();

    private FeedSaleManager() {
    }

    public static SaleItem getSaleItem(Context context) {
        return createSaleItem(context);
    }

    private static SaleItem createSaleItem(Context context) {
        Timber.tag(TAG).d("createSaleItem");
        Timber.tag(TAG).i(RemoteConfig.initRemoteConfig().getString("year_end_sale"));
        // Every call reads the config value again and parses it anew, so nothing is cached;
        // malformed JSON makes Gson throw JsonSyntaxException, which reaches the caller.
        return gson.fromJson(RemoteConfig.initRemoteConfig().getString("year_end_sale"), SaleItem.class);
    }
}
