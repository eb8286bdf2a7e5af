/*
 * Saves one SKU under the key "cancel_sale_shown" in a Values store and checks later whether a
 * plan id matches it; a new save overwrites the old one, so only the last SKU is remembered.
 */
package com.belnelio.recorder.features.feed.manager;

import com.belnelio.values.Values;

import timber.log.Timber;

public class FeedPreference {

    private static final String TAG = "FeedPreference";

    public static void saveCancelSaleShown(String sku, Values values) {
        values.putString("cancel_sale_shown", sku);
        Timber.tag(TAG).i("cancelSaleShown..Saved");
    }


    public static boolean hasUserCancelledShowOffer(String plan, Values values) {
        // The empty-string default avoids a null before equals; a null plan therefore returns
        // false, because equals(null) is false.
        String cancelledPlanId = values.getString("cancel_sale_shown", "");
        Timber.tag(TAG).i("hasUserCancelShowOffer...Cancelled.." + cancelledPlanId + "... plan id" + plan);
        Timber.tag(TAG).i("hasUserCancelShowOffer.. %s", cancelledPlanId.equals(plan));
        return  cancelledPlanId.equals(plan);
    }
}
