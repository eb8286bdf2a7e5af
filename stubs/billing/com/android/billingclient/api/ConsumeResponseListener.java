// Stand-in for com.android.billingclient.api.ConsumeResponseListener (Play Billing 1.x, not served).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(@BillingClient.BillingResponse int responseCode, String purchaseToken);
}
