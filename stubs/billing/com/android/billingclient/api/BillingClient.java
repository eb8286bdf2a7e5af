// Stand-in for com.android.billingclient.api.BillingClient (Play Billing 1.x, not served). There is no Play Store here,
// so this client answers "not paid": it connects (OK), owns no purchases, and a purchase flow ends as cancelled by the
// user with no purchase. Only a test's own call to addPurchaseForTesting can add an owned purchase.
// The store's product catalogue here is a JSON array of SkuDetails JSON in the file that the system property
// "billing.skus" names; SKU details are queried from it by SKU and type; with none named, the store knows no products.
// Answers come on the main thread, after the call returns, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringDef;
import android.support.annotation.IntDef;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builder.build only ever makes a NoStoreBillingClient, and every such client shares the static
 * OWNED list, so a purchase that one test adds, or that one client consumes, is seen by all
 * clients in the process rather than fetched per client from the Play Store as in the library.
 */
public abstract class BillingClient {

    @IntDef({BillingResponse.FEATURE_NOT_SUPPORTED, BillingResponse.SERVICE_DISCONNECTED, BillingResponse.OK,
            BillingResponse.USER_CANCELED, BillingResponse.SERVICE_UNAVAILABLE, BillingResponse.BILLING_UNAVAILABLE,
            BillingResponse.ITEM_UNAVAILABLE, BillingResponse.DEVELOPER_ERROR, BillingResponse.ERROR,
            BillingResponse.ITEM_ALREADY_OWNED, BillingResponse.ITEM_NOT_OWNED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    @StringDef({SkuType.INAPP, SkuType.SUBS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @StringDef({FeatureType.SUBSCRIPTIONS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    @BillingResponse
    public abstract int isFeatureSupported(@FeatureType String feature);

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    @BillingResponse
    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract Purchase.PurchasesResult queryPurchases(@SkuType String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);

    /**
     * For tests only: makes the stand-in own {@code purchase} of the given type, as if it had been bought. Nothing in
     * the app calls this.
     */
    public static void addPurchaseForTesting(@SkuType String skuType, Purchase purchase) {
        synchronized (OWNED) {
            OWNED.add(new Object[]{skuType, purchase});
        }
    }

    /** For tests only: forgets every purchase added by {@link #addPurchaseForTesting}. */
    public static void clearPurchasesForTesting() {
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    private static final List<Object[]> OWNED = new ArrayList<>();
    private static final String TAG = "BillingClient";
    private static final String SKUS_PROPERTY = "billing.skus";

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            if (mContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (mListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new NoStoreBillingClient(mListener);
        }
    }

    private static final class NoStoreBillingClient extends BillingClient {
        private final PurchasesUpdatedListener purchasesUpdatedListener;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private volatile boolean ready;
        private volatile boolean ended;

        NoStoreBillingClient(PurchasesUpdatedListener listener) {
            purchasesUpdatedListener = listener;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public int isFeatureSupported(String feature) {
            // Once connected, subscriptions are always reported supported and any other feature
            // not supported, without asking the Play Store as the library does.
            if (!ready) {
                return BillingResponse.SERVICE_DISCONNECTED;
            }
            return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // The library binds to the Play Store service here; this one only posts OK to the main
            // thread, drops that post if endConnection comes first, and never calls
            // onBillingServiceDisconnected.
            if (ready) {
                listener.onBillingSetupFinished(BillingResponse.OK);
                return;
            }
            ended = false;
            mainHandler.post(() -> {
                if (ended) {
                    return;
                }
                ready = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            });
        }

        @Override
        public void endConnection() {
            ready = false;
            ended = true;
        }

        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) {
                purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.SERVICE_DISCONNECTED, null);
                return BillingResponse.SERVICE_DISCONNECTED;
            }
            // Unlike the library, no purchase screen is shown and the activity is ignored; the
            // answer is every owned purchase whose SKU equals the params' SKU, whatever its SKU
            // type, so one SKU added under both types comes back twice.
            List<Purchase> bought = new ArrayList<>();
            synchronized (OWNED) {
                for (Object[] owned : OWNED) {
                    Purchase purchase = (Purchase) owned[1];
                    if (purchase.getSku().equals(params.getSku())) {
                        bought.add(purchase);
                    }
                }
            }
            if (bought.isEmpty()) {
                mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
            } else {
                mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(BillingResponse.OK, bought));
            }
            return BillingResponse.OK;
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            if (!ready) {
                return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
            }
            List<Purchase> purchases = new ArrayList<>();
            synchronized (OWNED) {
                for (Object[] owned : OWNED) {
                    if (owned[0].equals(skuType)) {
                        purchases.add((Purchase) owned[1]);
                    }
                }
            }
            return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
            List<SkuDetails> details = null;
            if (ready) {
                try {
                    details = products(params);
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "Cannot read the products of " + System.getProperty(SKUS_PROPERTY), e);
                    code = BillingResponse.ERROR;
                }
            }
            int result = code;
            List<SkuDetails> answer = details;
            mainHandler.post(() -> listener.onSkuDetailsResponse(result, answer));
        }

        /** The catalogue's entries for the SKUs and type asked; none when no catalogue file is named. */
        private static List<SkuDetails> products(SkuDetailsParams params) throws IOException, JSONException {
            List<SkuDetails> details = new ArrayList<>();
            String path = System.getProperty(SKUS_PROPERTY);
            if (path != null) {
                JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (params.getSkusList().contains(product.optString("productId"))
                            && params.getSkuType().equals(product.optString("type"))) {
                        details.add(new SkuDetails(product.toString()));
                    }
                }
            }
            return details;
        }

        @Override
        public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
            // The token is looked up only among test purchases in OWNED; a match is removed, so
            // later queries no longer see it, and any other token gets ITEM_NOT_OWNED.
            int code = BillingResponse.ITEM_NOT_OWNED;
            if (!ready) {
                code = BillingResponse.SERVICE_DISCONNECTED;
            } else {
                synchronized (OWNED) {
                    for (Iterator<Object[]> it = OWNED.iterator(); it.hasNext(); ) {
                        if (((Purchase) it.next()[1]).getPurchaseToken().equals(purchaseToken)) {
                            it.remove();
                            code = BillingResponse.OK;
                            break;
                        }
                    }
                }
            }
            int result = code;
            mainHandler.post(() -> listener.onConsumeResponse(result, purchaseToken));
        }
    }
}
