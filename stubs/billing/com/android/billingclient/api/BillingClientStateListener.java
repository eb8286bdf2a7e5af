// Stand-in for com.android.billingclient.api.BillingClientStateListener (Play Billing 1.x, not served).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@BillingClient.BillingResponse int responseCode);

    void onBillingServiceDisconnected();
}
