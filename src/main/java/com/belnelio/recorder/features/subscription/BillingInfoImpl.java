/*
 * Implements BillingInfo by delegating to AuthManager, BillingConfigManager, ReferralPreferences
 * and BillingPreferenceManager. Every stored value goes through the store returned by
 * RecorderApplication.getValues for the held context, so the selected plan, purchase and
 * validation flag live in that store, not in fields of this class.
 */
package com.belnelio.recorder.features.subscription;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.tasks.Task;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.referral.ReferralPreferences;
import com.belnelio.recorder.features.subscription.pojo.AllPlan;
import com.belnelio.recorder.features.subscription.pojo.Plan;

import io.reactivex.Observable;

import java.util.List;

public class BillingInfoImpl implements BillingInfo
{
    private Context applicationContext;
    public static final String INAPP_PRO = "iap.pro";
    private static final String PREFIX_SKU = "sku_";
    private static final String PREFERENCES_SKU_DISABLED = "disabled";
    private static final String PREFERENCES_SKU_ENABLED = "enabled";

    public BillingInfoImpl(Context applicationContext)
    {
        this.applicationContext = applicationContext;
    }

    /**
     * Leaves applicationContext null; only isUserLoggedIn, loadPlanFromConfig and getPriceForPlans
     * avoid reading it.
     */
    public BillingInfoImpl()
    {
    }


    @Override
    public boolean isUserLoggedIn()
    {
        return AuthManager.isLoggedIn();
    }

    @Override
    public Task<AllPlan> loadPlanFromConfig()
    {
        return BillingConfigManager.getPlans();
    }

    /**
     * Maps the plans to their sku ids in order and queries them as subscriptions; results reach
     * the listener through BillingManager.
     */
    @Override
    public void getPriceForPlans(BillingManager billingManager, List<Plan> plans, SkuDetailsResponseListener listener)
    {
        List<String> skuList = Observable.fromIterable(plans)
                .map(Plan::getSkuId)
                .toList()
                .blockingGet();

        billingManager.querySkuDetailsAsync("subs", skuList, listener);
    }

    @Override
    public boolean isUserReferred()
    {
        return ReferralPreferences.isReferred(RecorderApplication.getValues(applicationContext));
    }

    @Override
    public String getReferralCode()
    {
        return ReferralPreferences.getReferrerId(RecorderApplication.getValues(applicationContext));
    }


    @Override
    public void selectPlan(Plan plan)
    {
        BillingPreferenceManager.saveSelectedPlan(RecorderApplication.getValues(applicationContext), plan);
    }

    @Override
    public Plan getSelectedPlan()
    {
        return BillingPreferenceManager.getSelectedPlan(RecorderApplication.getValues(applicationContext));
    }


    @Override
    public void savePurchaseInfo(Purchase latestPuchase)
    {
        BillingPreferenceManager.savePurchaseInfo(RecorderApplication.getValues(applicationContext), latestPuchase);
    }

    @Override
    public Purchase getPuchaseInfo()
    {
        return BillingPreferenceManager.getPurchaseInfo(RecorderApplication.getValues(applicationContext));
    }

    @Override
    public void setValidationDoneForPurchase(boolean validationDone)
    {
        BillingPreferenceManager.setValidationDoneForPurchase(RecorderApplication.getValues(applicationContext), validationDone);
    }

    @Override
    public boolean isValidationDone()
    {
        return BillingPreferenceManager.isValidationDoneForPurchase(RecorderApplication.getValues(applicationContext));
    }

    @Override
    public boolean isAlreadyInAppProUser()
    {
        // True only when key sku_iap.pro holds exactly "enabled"; a missing key reads as the empty
        // default and gives false.
        return RecorderApplication.getValues(applicationContext).getString(PREFIX_SKU + INAPP_PRO, "").equals(PREFERENCES_SKU_ENABLED);
    }
}
