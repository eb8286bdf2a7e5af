/*
 * Wraps a Play Billing client and opens its connection lazily. The constructor only builds the
 * client. querySkuDetailsAsync wraps its lookup in a Runnable and hands it to
 * executeServiceRequest. That method runs the lookup at once while mIsServiceConnected is set;
 * otherwise it starts a connection and runs the lookup only if setup reports OK. The setup
 * callback stores its result code for getBillingClientResponseCode, and a disconnect clears the
 * flag so the next request reconnects.
 */
package com.belnelio.recorder.features.subscription.newbillling;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Handles the interactions with Play Store (via Billing library) and maintains the connection to it
 * through the Billing client.
 */
public class SaleBillingManager {

    /**
     * Value held in mBillingClientResponseCode until onBillingSetupFinished reports a real code.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    private static final String TAG = "BillingManager";

    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    private static final String BASE_64_ENCODED_PUBLIC_KEY = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";

    /**
     * Set to null by destroy, so the manager must not be used after destroy.
     */
    private BillingClient mBillingClient;

    private Set<String> mTokensToBeConsumed;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
    }

    private BillingUpdatesListener mBillingUpdatesListener;

    private final List<Purchase> mPurchases = new ArrayList<>();

    /**
     * Set true only by an OK setup result and false on disconnect; executeServiceRequest reads it
     * to decide whether to reconnect first.
     */
    private boolean mIsServiceConnected;

    // Stays BILLING_MANAGER_NOT_INITIALIZED until the first setup result arrives
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    public SaleBillingManager(Context context) {
        Log.d(TAG, "Creating Billing client.");
        // No connection is started here; the first request or an explicit startServiceConnection
        // call opens it.
        mBillingClient = BillingClient.newBuilder(context).setListener((responseCode, purchases) -> {}).build();

        Log.d(TAG, "Starting setup.");
    }

    /**
     * Clean up the interactions with the Billing library.
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        // endConnection and the clearing of both references happen only on a ready client; a
        // client that is not ready keeps its references.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
            mBillingUpdatesListener = null;
        }

    }


    /**
     * Query sku details from Play Store
     */
    public void querySkuDetailsAsync(@BillingClient.SkuType final String itemType,
            final List<String> skuList, final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable queryRequest = new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // Code and list pass through unchanged, so the caller's listener must
                        // handle non-OK codes itself.
                        listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                    }
                });
            }
        };

        // If setup fails, the runnable is never run and the caller's listener is never called.
        executeServiceRequest(queryRequest);
    }


    /**
     * Returns -1 before the first setup callback, then the latest code, OK or not.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public boolean areSubscriptionsSupported() {
        // Synchronous call on the client, so it needs a live, non-null client.
        int responseCode = mBillingClient.isFeatureSupported(
            BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponse.OK;
    }

    /**
     * Start a connection to Google Play Service.
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);

                // Only OK marks the connection and runs pending work; other codes leave the flag
                // as it was and drop the runnable.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // Stored after executeOnSuccess runs, so a pending request that reads the code
                // sees the previous value.
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next executeServiceRequest then reconnects instead of calling the dropped
                // connection.
                mIsServiceConnected = false;
            }
        });
    }


    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect and run the request on success.
            startServiceConnection(runnable);
        }
    }

    /**
     * Creates an instance of this manager.
     */
    public static SaleBillingManager instantiate(Context context) {
        // Same as calling the constructor directly.
        return new SaleBillingManager(context);
    }


}
