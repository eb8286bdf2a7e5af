/*
 * Declares the billing state a purchase screen needs: sign-in and referral checks, plan loading
 * from config, sku price queries through a BillingManager, the selected plan, the latest purchase
 * with its validation flag, and whether an in-app pro purchase is recorded.
 */
package com.belnelio.recorder.features.subscription;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.Task;
import com.belnelio.recorder.features.subscription.pojo.AllPlan;
import com.belnelio.recorder.features.subscription.pojo.Plan;

import java.util.List;

public interface BillingInfo
{
    boolean isUserLoggedIn();

    Task<AllPlan> loadPlanFromConfig();

    void getPriceForPlans(BillingManager getBillingManager, List<Plan> proPlansWithDuration, SkuDetailsResponseListener skuDetailsResponseListener);

    boolean isUserReferred();

    String getReferralCode();

    void selectPlan(Plan validationEvent);

    Plan getSelectedPlan();

    void savePurchaseInfo(Purchase latestPuchase);

    Purchase getPuchaseInfo();

    void setValidationDoneForPurchase(boolean b);

    boolean isValidationDone();

    boolean isAlreadyInAppProUser();
}
