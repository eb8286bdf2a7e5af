/*
 * Gives subscription screens an AndroidViewModel over BillingInfoImpl, built from the Application
 * so it outlives configuration changes. Plan loading, login and referral checks, plan selection
 * and purchase persistence are passed to BillingInfo as they are. Two MutableLiveData lists hold
 * pro and pro-plus plans; they start empty and are filled by callers or replaced through the
 * setters.
 */
package com.belnelio.recorder.features.subscription;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.Task;
import com.belnelio.recorder.features.subscription.newbillling.SaleBillingManager;
import com.belnelio.recorder.features.subscription.pojo.AllPlan;
import com.belnelio.recorder.features.subscription.pojo.Plan;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationParams;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import timber.log.Timber;

public class BillingViewModel extends AndroidViewModel {

    private static final String TAG = BillingViewModel.class.getSimpleName();
    private BillingInfo billingInfo;

    private SaleBillingManager saleBillingManager;

    private MutableLiveData<List<Plan>> proPlans;
    private MutableLiveData<List<Plan>> proPlusPlans;
    /**
     * Matched with String.equals against each purchase's SKU in getOnTimeInAppPurchase.
     */
    public static final String SKU_IAP_PRO = "iap.pro";

    public BillingViewModel(@NonNull Application application) {
        super(application);

        billingInfo = new BillingInfoImpl(application);

        // Created without a value, so observers get nothing until a caller sets a list.
        proPlans = new MutableLiveData<>();
        proPlusPlans = new MutableLiveData<>();
    }


    // Load the plans from the config object
    public Task<AllPlan> loadPlanFromConfig() {

        return billingInfo.loadPlanFromConfig();
    }

    // Checks if user has logged in
    public boolean isUserLoggedIn() {
        return billingInfo.isUserLoggedIn();
    }

    public boolean isUserReferred() {
        return billingInfo.isUserReferred();
    }

    public String getReferralCode() {
        return billingInfo.getReferralCode();
    }

    public Single<Boolean> sendRequestForVerfication(SubscriptionValidationParams params) {

        return Single.just(true);
    }

    public MutableLiveData<List<Plan>> getProPlans() {
        return proPlans;
    }

    /**
     * Replacing the LiveData does not move existing observers; they stay attached to the old
     * instance.
     */
    public void setProPlans(MutableLiveData<List<Plan>> proPlans) {
        this.proPlans = proPlans;
    }

    public MutableLiveData<List<Plan>> getProPlusPlans() {
        return proPlusPlans;
    }

    public void setProPlusPlans(MutableLiveData<List<Plan>> proPlusPlans) {
        this.proPlusPlans = proPlusPlans;
    }

    public void setValidationDoneForPurchase(boolean done) {

        billingInfo.setValidationDoneForPurchase(done);
    }

    public boolean isAlreadyAInAppProUser() {

        return false;
    }

    public void savePurchaseInfo(Purchase purchase) {

        billingInfo.savePurchaseInfo(purchase);
    }

    public void selectPlan(Plan plan) {
        billingInfo.selectPlan(plan);
    }

    public Purchase getPuchaseInfo() {
        return billingInfo.getPuchaseInfo();
    }

    /**
     * Returns the first purchase whose SKU equals SKU_IAP_PRO and blocks until it is found. For
     * the list [sub, iap.pro, other], it logs sub and iap.pro and returns iap.pro. blockingFirst
     * with no default throws NoSuchElementException when the list is empty or has no match.
     */
    public Purchase getOnTimeInAppPurchase(List<Purchase> list) {

        return Observable.fromIterable(list).doOnNext(purchase -> {
            Timber.tag(TAG).i("--->Purchase made " + " sku %s and order id %s ",
                    purchase.getSku(), purchase.getOrderId());

        }).filter(p -> p.getSku().equals(SKU_IAP_PRO)).blockingFirst();

    }
}
