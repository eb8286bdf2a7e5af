/*
 * Reads and writes subscription state in a Values store through static helpers. The selected plan
 * and the purchase are stored as Gson JSON strings under fixed keys and rebuilt into Plan and
 * Purchase objects on read, and a boolean records whether backend validation has finished for the
 * purchase, defaulting to false.
 */
package com.belnelio.recorder.features.subscription;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.belnelio.recorder.features.subscription.pojo.Plan;
import com.belnelio.values.Values;

/**
 * This class handles the data read/write from and to Preference
 *
 */
public class BillingPreferenceManager {
    private static final String SELECTED_PLAN = "selected_plan";
    public static final String KEY_PURCHASED_PLAN = "purchase_plan";
    public static final String KEY_VALIDATION_COMPLETE = "purchase_validation_complete";

    /**
     * One shared Gson instance serializes both Plan and Purchase, so their JSON form depends on
     * their fields.
     */
    private static Gson gson = new Gson();

    public static void saveSelectedPlan(Values values, Plan plan) {
        values.putString(SELECTED_PLAN, gson.toJson(plan));
    }

    public static Plan getSelectedPlan(Values values) {
        return gson.fromJson(values.getString(SELECTED_PLAN, ""), Plan.class);
    }

    public static void savePurchaseInfo(Values values, Purchase purchase) {
        values.putString(KEY_PURCHASED_PLAN, gson.toJson(purchase));
    }

    public static Purchase getPurchaseInfo(Values values) {
        return gson.fromJson(values.getString(KEY_PURCHASED_PLAN, values.getString(KEY_PURCHASED_PLAN)), Purchase.class);
    }

    public static void setValidationDoneForPurchase(Values values, boolean done) {
        values.putBoolean(KEY_VALIDATION_COMPLETE, done);
    }

    public static boolean isValidationDoneForPurchase(Values values) {
        return values.getBoolean(KEY_VALIDATION_COMPLETE, false);
    }

}
