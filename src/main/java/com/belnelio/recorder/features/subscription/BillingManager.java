/*
 * Wraps the Play Billing BillingClient for one Activity and reports results to a
 * BillingUpdatesListener. The constructor builds the client with this object as its purchase
 * listener and starts the connection, telling the listener when setup succeeds. Purchase, query
 * and consume requests go through executeServiceRequest, which runs them at once while
 * mIsServiceConnected is true and otherwise reconnects first. Results from both the purchase flow
 * and queryPurchases pass through onPurchasesUpdated into the shared mPurchases list before the
 * listener sees them. Connection state lives in mIsServiceConnected and
 * mBillingClientResponseCode, both written only by the connection state listener.
 */
package com.belnelio.recorder.features.subscription;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.FeatureType;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "BillingManager";

    /**
     * Sentinel returned by getBillingClientResponseCode until the first setup callback stores a
     * real response code.
     */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
    /**
     * Purchases handed to the listener. handlePurchase appends to this list and only
     * onQueryPurchasesFinished clears it, so purchases from the flow keep adding up until the next
     * successful query.
     */
    private final List<Purchase> mPurchases = new ArrayList<>();
    private BillingUpdatesListener mBillingUpdatesListener;

    private final Activity mActivity;

    /**
     * A reference to BillingClient
     **/
    private BillingClient mBillingClient;

    /**
     * Tokens already handed to consumeAsync. The set is created on the first call and entries are
     * never removed, so each token is consumed at most once per manager.
     */
    private Set<String> mTokensToBeConsumed;

    /**
     * Set true on an OK setup and false on disconnect; executeServiceRequest uses it to decide
     * whether to reconnect before running a request.
     */
    private boolean mIsServiceConnected;
    private int mBillingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED;

    public BillingManager(Activity activity, final BillingUpdatesListener updatesListener) {
        Log.d(TAG, "Creating Billing client.");
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).build();
        Log.d(TAG, "Starting setup.");
        // This runnable runs only when setup returns OK. On any other code the listener is not
        // told, and only mBillingClientResponseCode records the failure.
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                mBillingUpdatesListener.onBillingClientSetupFinished();
                Log.d(TAG, "Setup successful. Querying inventory.");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        if (responseCode == BillingResponse.OK) {

            // Each purchase is appended to mPurchases, so the listener below gets the whole
            // accumulated list and not just this batch.
            for (Purchase purchase : purchases) {
                //Handle purchase
                handlePurchase(purchase);
            }

            mBillingUpdatesListener.onPurchasesUpdated(mPurchases);

        } else if (responseCode == BillingResponse.USER_CANCELED) {
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            mBillingUpdatesListener.onPurchasesCancelled();
        } else {
            // Codes other than OK and USER_CANCELED are only logged, and the listener gets no
            // callback for them.
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }

    /**
     * Start a purchase flow
     */
    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        // A null old-SKU list makes this a plain purchase rather than a subscription replacement.
        initiatePurchaseFlow(skuId, null, billingType);
    }

    /**
     * Start a purchase or subscription replace flow
     */
    public void initiatePurchaseFlow(final String skuId, final ArrayList<String> oldSkus,
                                     final String billingType) {
        // If the service is disconnected, the flow starts only after reconnection succeeds; if
        // reconnection fails, it never starts.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSku(skuId)
                                                                    .setType(billingType)
                                                                    .setOldSkus(oldSkus)
                                                                    .build();
                mBillingClient.launchBillingFlow(mActivity, purchaseParams);
            }
        });
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Clean resources
     */
    public void destroy() {
        Log.d(TAG, "Destroying the manager.");

        // The client and listener are released only when the client reports ready; otherwise both
        // references are kept.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
            mBillingUpdatesListener=null;
        }
    }

    public void querySkuDetailsAsync(@SkuType final String itemType, final List<String> skuList,
                                           final SkuDetailsResponseListener listener) {
        // Creating a runnable from the request to use it inside our connection retry policy below
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Query the purchase async
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(itemType);
                // The inner listener passes the response code and details list to the caller's
                // listener unchanged, on the billing client's callback.
                mBillingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                        listener.onSkuDetailsResponse(responseCode, skuDetailsList);
                                    }
                                });
            }
        });
    }

    public void consumeAsync(final String purchaseToken) {
        // If we've already scheduled to consume this token - no action is needed
        if (mTokensToBeConsumed == null) {
            mTokensToBeConsumed = new HashSet<>();
        } else if (mTokensToBeConsumed.contains(purchaseToken)) {
            Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            return;
        }
        // The token is recorded before the request is sent, so a second call with the same token
        // while the first is still pending returns early above.
        mTokensToBeConsumed.add(purchaseToken);

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                // Completion goes to the updates listener with the token from the callback, not
                // the caller's.
                mBillingUpdatesListener.onConsumeFinished(purchaseToken, responseCode);
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                mBillingClient.consumeAsync(purchaseToken, onConsumeListener);
            }
        });
    }

    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    private void handlePurchase(Purchase purchase) {
        Timber.tag(TAG).i("Got a purchase for.." + purchase.getSku());
        mPurchases.add(purchase);
    }

    private void onQueryPurchasesFinished(Purchase.PurchasesResult result) {
        // Have we been disposed of in the meantime? If so, or bad result code, then quit
        if (mBillingClient == null || result.getResponseCode() != BillingResponse.OK) {
            Log.w(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            return;
        }

        Log.d(TAG, "Query inventory was successful.");

        // Update the UI and purchases inventory with new list of purchases
        mPurchases.clear();
        // Clearing first and then reusing onPurchasesUpdated makes mPurchases match the query
        // result exactly, with no duplicates from earlier calls, and the listener gets it the same
        // way as a flow result.
        onPurchasesUpdated(BillingResponse.OK, result.getPurchasesList());
    }

    public boolean areSubscriptionsSupported() {
        // Called on the client directly without executeServiceRequest; inside queryPurchases it
        // runs after the connection check.
        int responseCode = mBillingClient.isFeatureSupported(FeatureType.SUBSCRIPTIONS);

        if (responseCode != BillingResponse.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }

        return responseCode == BillingResponse.OK;
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchases() {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                // queryPurchases returns synchronously from the client's cache, so the
                // elapsed-time logs measure that call.
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(SkuType.INAPP);
                Log.i(TAG, "Querying purchases elapsed time: " + (System.currentTimeMillis() - time)
                        + "ms");
                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    Purchase.PurchasesResult subscriptionResult
                            = mBillingClient.queryPurchases(SkuType.SUBS);
                    Log.i(TAG, "Querying purchases and subscriptions elapsed time: "
                            + (System.currentTimeMillis() - time) + "ms");
                    Log.i(TAG, "Querying subscriptions result code: "
                            + subscriptionResult.getResponseCode()
                            + " res: " + subscriptionResult.getPurchasesList().size());

                    if (subscriptionResult.getResponseCode() == BillingResponse.OK) {
                        // Subscription purchases are appended in place to the in-app result, so
                        // the merged result keeps the in-app response code. For example, 1 in-app
                        // purchase and 2 subscriptions, both OK, give one OK result holding 3
                        // purchases.
                        purchasesResult.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                    } else {
                        Log.e(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (purchasesResult.getResponseCode() == BillingResponse.OK) {
                    Log.i(TAG, "Skipped subscription purchases query since they are not supported");
                } else {
                    Log.w(TAG, "queryPurchases() got an error response code: " +
                            purchasesResult.getResponseCode());
                }
                // Called on error codes too; onQueryPurchasesFinished drops any result whose
                // in-app code is not OK.
                onQueryPurchasesFinished(purchasesResult);
            }
        });
    }

    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                Log.d(TAG, "Setup finished. Response code: " + billingResponseCode);

                if (billingResponseCode == BillingResponse.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
                // The code is stored after the success runnable has run, so during
                // onBillingClientSetupFinished getBillingClientResponseCode still returns the
                // earlier value.
                mBillingClientResponseCode = billingResponseCode;
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * Each request made while disconnected starts its own connection attempt and runs its runnable
     * when that attempt succeeds.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            // If billing service was disconnected, we try to reconnect and run the request once connected.
            startServiceConnection(runnable);
        }
    }

    /**
     * Listener to the updates that happen when purchases list was updated or consumption of the
     * item was finished
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onPurchasesUpdated(List<Purchase> purchases);
        void onConsumeFinished(String token, @BillingResponse int result);
        void onPurchasesCancelled();
    }

    /**
     * Listener for the Billing client state to become connected
     */
    public interface ServiceConnectedListener {
        void onServiceConnected(int resultCode);
    }

    // Return latest purchase from the List.
    @Nullable
    public Purchase getLatestPurchase(List<Purchase> purchases) {
        // Sort the purchases list in descending order of purchase time.
        if (purchases != null && purchases.size() > 0) {
            // The comparator compares the second argument to the first, so the order is newest
            // first. Purchase times 100, 300 and 200 sort to 300, 200, 100, and the purchase at
            // 300 is returned. The caller's list is reordered in place.
            Collections.sort(purchases, (purchase, t1) -> Long.compare(t1.getPurchaseTime(), purchase.getPurchaseTime()));
            return purchases.get(0);
        } else {
            return null;
        }

    }
}
