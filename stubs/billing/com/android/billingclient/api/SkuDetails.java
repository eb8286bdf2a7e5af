// Stand-in for com.android.billingclient.api.SkuDetails (Play Billing 1.x, not served): a product's details, read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mOriginalJson;
    /**
     * Unlike the library's class, there is no getType, getTitle or getDescription, though the
     * catalogue JSON may carry them.
     */
    private final JSONObject mParsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mOriginalJson = jsonSkuDetails;
        mParsedJson = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mParsedJson.optString("productId");
    }

    public String getPrice() {
        return mParsedJson.optString("price");
    }

    public long getPriceAmountMicros() {
        return mParsedJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mParsedJson.optString("price_currency_code");
    }

    public String getSubscriptionPeriod() {
        return mParsedJson.optString("subscriptionPeriod");
    }

    public String getIntroductoryPrice() {
        return mParsedJson.optString("introductoryPrice");
    }

    public String getIntroductoryPriceAmountMicros() {
        return mParsedJson.optString("introductoryPriceAmountMicros");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mOriginalJson;
    }
}
