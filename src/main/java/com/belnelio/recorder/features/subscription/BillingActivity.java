/*
 * Runs the subscription purchase screen: it prices pro and pro+ plans through Play Billing, starts
 * the purchase flow and hands the resulting purchase to server verification. onResume creates the
 * BillingManager with this activity as its listener; once onBillingClientSetupFinished fires,
 * plans load from remote config, are split by type and priced, and a direct sale purchase encoded
 * in the intent URI is started. Purchase requests otherwise arrive as PurchaseEvent on the
 * EventBus, which is registered only between onStart and onStop. onPurchasesUpdated saves the
 * latest purchase through the view model, then either verifies it through
 * BillingVerificationService or first sends the user to sign in and verifies the saved purchase in
 * onActivityResult.
 */
package com.belnelio.recorder.features.subscription;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.event6.GetProEvent;
import com.belnelio.recorder.analytics.event6.SubscriptionPurchased;
import com.belnelio.recorder.analytics.events5.PricingPageVisited;
import com.belnelio.recorder.data.user.UserManager;
import com.belnelio.recorder.events.VerificationFailure;
import com.belnelio.recorder.events.VerificationSuccess;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.referral.ReferralManager;
import com.belnelio.recorder.features.referral.ReferralWatcher;
import com.belnelio.recorder.features.subscription.pojo.AllPlan;
import com.belnelio.recorder.features.subscription.pojo.Plan;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationParams;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.NetworkUtils;
import com.belnelio.schema.user.Bill;
import com.belnelio.schema.user.User;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class BillingActivity extends AppCompatActivity implements ReferralWatcher, BillingManager.BillingUpdatesListener
{
    private static final String TAG = "TestBilling";
    /**
     * Query parameter names on the data URI built by purchaseFromSale and read back by
     * shouldDirectlyPurchase, getPlanId and getSkuForPurchase.
     */
    private static final String PURCHASE_DIRECTLY = "purchase_directly";
    private static final String PLAN_ID = "plan_id";
    private static final String SALE_EXPIRY = "sale_expiry";
    public static final String SALE_SKU = "sku";
    /**
     * Null until the first onResume creates it, which is why the direct-purchase path checks it
     * before buying.
     */
    BillingManager billingManager;
    /**
     * Scoped to this activity through ViewModelProviders, so it outlives configuration changes; it
     * holds the plan LiveData and the purchase state shared by the purchase, sign-in and
     * verification steps.
     */
    private BillingViewModel billingViewModel;

    public enum Source {FEED, ONBOARDING, OVERFLOW, SETTINGS}

    private SalePagerAdapter salePagerAdapter;
    private ViewPager viewPager;


    /**
     * Opens the screen without logging any entry-point event.
     */
    public static void start(Context context)
    {
        Intent i = new Intent(context, BillingActivity.class);
        context.startActivity(i);
    }

    /**
     * Starts the screen, then logs a GetProEvent whose source mirrors the given Source, with
     * OVERFLOW reported as OPTION_MENU and SETTINGS as SETTING.
     */
    public static void start(Context context, Source source)
    {
        Intent i = new Intent(context, BillingActivity.class);
        context.startActivity(i);

        if (source.equals(Source.FEED))
        {
            GetProEvent.log(context.getApplicationContext(), GetProEvent.EventSource.FEED);
        }
        else if (source.equals(Source.ONBOARDING))
        {
            GetProEvent.log(context.getApplicationContext(), GetProEvent.EventSource.ONBOARDING);
        }
        else if (source.equals(Source.OVERFLOW))
        {
            GetProEvent.log(context.getApplicationContext(), GetProEvent.EventSource.OPTION_MENU);
        }
        else if (source.equals(Source.SETTINGS))
        {
            GetProEvent.log(context.getApplicationContext(), GetProEvent.EventSource.SETTING);
        }
    }


    /**
     * Launches the screen so it buys the given sku at once: sku, plan id and a true purchase flag
     * travel as query parameters on an app-scheme data URI, read once billing is ready. For sku
     * "x" and plan "y" the parameters are sku=x, plan_id=y, purchase_directly=true.
     */
    public static void purchaseFromSale(Context context, String sku, String planId)
    {
        Intent intent = new Intent(context, BillingActivity.class);
        Uri.Builder builder = new Uri.Builder();
        intent.setData(
                builder.scheme("app")
                        .authority("host")
                        .appendQueryParameter(SALE_SKU, sku)
                        .appendQueryParameter(PLAN_ID, planId)
                        .appendQueryParameter(PURCHASE_DIRECTLY, Boolean.TRUE.toString())
                        .build()
        );

        context.startActivity(intent);
    }


    /**
     * Billing is not set up here; the BillingManager is created in onResume, so plan loading waits
     * for onBillingClientSetupFinished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Timber.tag(TAG).d("onCreate");
        setContentView(R.layout.activity_billing_new);
        initVM();
        initUI();
        ReferralManager.handleReferralIntent(this, getIntent());

        PricingPageVisited.log(this);
    }


    private void initVM()
    {
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel.class);
    }


    /**
     * Runs when the remote-config task succeeds: keeps at most two pro and two pro+ plans and
     * queries Play for each group's sku details, each group's listener filling its own LiveData in
     * the view model. A null AllPlan is skipped silently; an exception such as a null plan list or
     * plan type is reported rather than thrown.
     */
    private void handlePlanReceived(@Nullable AllPlan allPlan)
    {
        try
        {
            if (allPlan != null)
            {
                Timber.tag(TAG).d("%d Plan received from config", allPlan.getPlans().size());
                List<Plan> proPlans = getProPlan(allPlan.getPlans());
                Timber.tag(TAG).i("Got %d pro  plan", proPlans.size());
                List<Plan> proPlusPlan = getProPlusPlan(allPlan.getPlans());
                Timber.tag(TAG).i("Got %d pro plus plan", proPlusPlan.size());
                queryAndUpdatePrice(proPlans, getSkuDetailsResponseListener(proPlans, billingViewModel.getProPlans()));
                queryAndUpdatePrice(proPlusPlan, getSkuDetailsResponseListener(proPlusPlan, billingViewModel.getProPlusPlans()));
            }
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * On response code 0 each returned SkuDetails is copied onto every plan with the same sku id
     * and the whole list is then published to dst, matched or not; any other code leaves dst
     * untouched. Details for skus a and b against plans with skus a and c set details on the first
     * plan only, and both plans are published.
     */
    @NonNull
    private SkuDetailsResponseListener getSkuDetailsResponseListener(List<Plan> plans, MutableLiveData<List<Plan>> dst)
    {
        return (responseCode, skuDetailsList) ->
        {
            if (responseCode == 0)
            {
                Timber.tag(TAG).i("Fetched Sku details" + skuDetailsList.size());
                for (SkuDetails skuDetails : skuDetailsList)
                {
                    for (Plan plan : plans)
                    {
                        if (skuDetails.getSku().equals(plan.getSkuId()))
                        {
                            plan.setSkuDetails(skuDetails);
                        }
                    }
                }
                dst.setValue(plans);
            }
        };
    }

    /**
     * Collects the sku ids in plan order (blockingGet returns at once, since the source is an
     * in-memory list) and queries them as subscriptions; needs billingManager to be non-null.
     */
    private void queryAndUpdatePrice(List<Plan> plans, SkuDetailsResponseListener listener)
    {
        Timber.tag(TAG).d("Strted quering sku");
        List<String> skuList = Observable.fromIterable(plans)
                .map(Plan::getSkuId)
                .toList()
                .blockingGet();
        Timber.tag(TAG).i("Query for sku... :" + skuList);
        billingManager.querySkuDetailsAsync("subs", skuList, listener);
    }

    /**
     * Keeps the first two plans whose type is exactly "pro", in config order; for types [pro+,
     * pro, pro, pro] it returns the second and third entries.
     */
    private List<Plan> getProPlan(List<Plan> plans)
    {
        Timber.tag(TAG).d("getProPlan");
        return Observable.fromIterable(plans)
                .filter((Predicate<Plan>) plan -> plan.getPlanType().equals("pro"))
                .take(2L)
                .toList()
                .blockingGet();
    }

    /**
     * Same rule as getProPlan for type "pro+"; the match is exact, so "pro" plans never land here.
     */
    private List<Plan> getProPlusPlan(List<Plan> plans)
    {
        Timber.tag(TAG).d("getProPlusPlan");
        return Observable.fromIterable(plans)
                .filter((Predicate<Plan>) plan -> plan.getPlanType().equals("pro+"))
                .take(2L)
                .toList()
                .blockingGet();
    }


    private void initUI()
    {
        setupToolbar();
        setUpTabs();
    }

    private void setupToolbar()
    {
        // The up arrow enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setTitle(R.string.skyro_cloud);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setUpTabs()
    {
        salePagerAdapter = new SalePagerAdapter(getSupportFragmentManager(), this);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(salePagerAdapter);
    }


    /**
     * EventBus delivery is limited to the started state; since the verification events are sticky,
     * one posted while stopped is delivered on the next register here.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        AnalyticsUtils.trackActivityStart(this, this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        AnalyticsUtils.trackActivityStop(this, this);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Called by BillingManager once its client is ready, so price queries and purchases never
     * start before that. Plans load asynchronously, while a purchaseFromSale launch builds a bare
     * Plan from the URI and buys it without waiting for prices.
     */
    @Override
    public void onBillingClientSetupFinished()
    {
        Timber.tag(TAG).d("Client set up complete");
        billingViewModel.loadPlanFromConfig().addOnSuccessListener(this::handlePlanReceived).addOnFailureListener(ExceptionUtils::reportException);

        if (shouldDirectlyPurchase())
        {
            Timber.tag(TAG).i("Start Purchase directly");
            // If the manager, plan id or sku is missing, only a log line is written and nothing is
            // bought.
            if (billingManager != null && getPlanId() != null && getSkuForPurchase() != null)
            {
                Plan plan = Plan.withId(getPlanId());
                Timber.tag(TAG).i("Plan with id %s", plan.getPlanId());
                plan.setSkuId(getSkuForPurchase());
                Timber.tag(TAG).i("Sku %s", plan.getSkuId());
                purchase(new PurchaseEvent(plan));
            }
            else
            {
                Timber.tag(TAG).i("Billing Manager is null");
            }
        }

    }

    @Override
    public void onConsumeFinished(String token, int result)
    {
        Timber.tag(TAG).d("Consumed token : %s  with result %d", token, result);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases)
    {
        Timber.tag(TAG).d("%d item purchased", purchases.size());
        handlePurchased(purchases);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up goes to the parent activity through NavUtils rather than just finishing.
        if (item.getItemId() == android.R.id.home)
        {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPurchasesCancelled()
    {
        Timber.tag(TAG).d("Purchase cancelled");
    }


    /**
     * Only the latest purchase of the batch is processed, and a null one ends the flow before
     * anything is saved or logged. The purchase is stored and its validation flag cleared before
     * verification so the signed-out path can resume it from onActivityResult;
     * SubscriptionPurchased is logged either way, with an empty sku when the purchase has none.
     */
    private void handlePurchased(List<Purchase> purchases)
    {
        Timber.tag(TAG).d("Purchase received");
        Purchase latestPuchase = billingManager.getLatestPurchase(purchases);
        if (!savePurchaseInfo(latestPuchase)) return;
        unsetValidationDone();

        if (billingViewModel.isUserLoggedIn())
        {
            Timber.tag(TAG).i("User is  logged in");
            handleVerification(latestPuchase);
        }
        else
        {
            Timber.tag(TAG).i("User is not logged in");
            Toast.makeText(this, R.string.log_in_for_cloud, Toast.LENGTH_SHORT).show();
            AuthManager.startSignIn(this);
            Timber.tag(TAG).i("Started Authentication flow");
        }

        SubscriptionPurchased.log(getApplicationContext(),
                latestPuchase.getSku() != null ? latestPuchase.getSku() : "",
                getIntent().getBooleanExtra(PURCHASE_DIRECTLY, false));
    }

    /**
     * Reset for each new purchase so a flag left from an earlier purchase cannot mark this one as
     * validated.
     */
    private void unsetValidationDone()
    {
        billingViewModel.setValidationDoneForPurchase(false);
        Timber.tag(TAG).i("Validation done for the puchase set to false");
    }

    /**
     * Returns false for a null purchase so handlePurchased stops; otherwise stores it through the
     * view model.
     */
    private boolean savePurchaseInfo(Purchase latestPuchase)
    {
        if (latestPuchase == null)
        {
            Timber.tag(TAG).i("But empty puchase");
            return false;
        }

        Timber.tag(TAG).i("Purchase Id is  %s ", latestPuchase.getOrderId());
        billingViewModel.savePurchaseInfo(latestPuchase);
        Timber.tag(TAG).i("Purchase info saved locally");
        return true;
    }

    /**
     * Used both right after purchase for a signed-in user and after a successful sign-in.
     */
    private void handleVerification(Purchase latestPuchase)
    {
        Timber.tag(TAG).d("Started creating verifation params object");
        SubscriptionValidationParams validationParams = new SubscriptionValidationParams(latestPuchase);
        addReferralIfExistForVerification(validationParams);
        sendForVerification(validationParams);
    }

    private void sendForVerification(SubscriptionValidationParams validationParams)
    {
        startShowingVerificationProgress();
        BillingVerificationService.start(this, validationParams);
    }

    /**
     * Progress is a single short toast; no view state tracks the verification.
     */
    private void startShowingVerificationProgress()
    {
        Toast.makeText(getApplicationContext(), R.string.subscription_activation_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The referral id is set only when the view model reports the user as referred; otherwise the
     * params go out without one.
     */
    private void addReferralIfExistForVerification(SubscriptionValidationParams validationParams)
    {
        if (billingViewModel.isUserReferred())
        {
            Timber.tag(TAG).i("User is referred");
            validationParams.setReferralId(billingViewModel.getReferralCode());
            Timber.tag(TAG).i("Added referral for verification");
        }
        else
        {
            Timber.tag(TAG).i("User is not referred");
        }
    }


    /**
     * Main-thread EventBus entry point, also called directly for a sale purchase. With no network
     * it only shows a toast and nothing is saved; otherwise the plan is stored as selected before
     * the purchase flow starts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void purchase(PurchaseEvent purchaseEvent)
    {
        Timber.tag(TAG).d("purchase");

        if (!NetworkUtils.isConnected(this))
        {
            Timber.tag(TAG).i("Network unavilable....Not proceeding to purchase");
            Toast.makeText(this, R.string.network_activity_no_connectivity, Toast.LENGTH_SHORT).show();
        }
        else
        {
            billingViewModel.selectPlan(purchaseEvent.getPlan());
            purchaseAfterNetworkAvailable(purchaseEvent);
        }

    }

    /**
     * Signed-in users have their account fetched first so an existing subscription sku can be
     * passed as the one being replaced; signed-out users go straight to a plain subs purchase. The
     * purchase is skipped if the weak reference has been cleared by the time the user arrives.
     */
    public void purchaseAfterNetworkAvailable(PurchaseEvent purchaseEvent)
    {
        Timber.tag(TAG).d("User selectedPlan with plan Id: %s and sku id %s", purchaseEvent.getPlan().getPlanId(), purchaseEvent.getPlan().getSkuId());
        if (billingViewModel.isUserLoggedIn())
        {
            Timber.tag(TAG).i("User is logged in...Proceeding to check if user has previous skubsription");
            WeakReference<BillingActivity> weakReference = new WeakReference<>(this);
            UserManager.fetchUserAsync((user) -> {
                if (weakReference.get() != null)
                    intiatePurchaseForLoggedInUser(user, purchaseEvent);
                else
                    Log.d(TAG, "Weak ref is null");

            });

        }
        else
        {
            billingManager.initiatePurchaseFlow(purchaseEvent.getPlan().getSkuId(), "subs");
            Timber.tag(TAG).d("Intiated payment for sku id %s", purchaseEvent.getPlan().getSkuId());
        }
    }

    /**
     * A current bill with a non-null sku goes through purchaseIfUserLoggedIn with that sku as the
     * old one; a bill without sku, no bill or a null user all start a plain purchase. The bill's
     * expiry is not checked here.
     */
    public void intiatePurchaseForLoggedInUser(@Nullable User user, PurchaseEvent purchaseEvent)
    {
        if (user != null && user.getCurrentBill() != null)
        {
            Timber.tag(TAG).i("User has current bill");
            Bill currentBill = user.getCurrentBill();
            if (currentBill.getSku() != null)
            {
                Timber.tag(TAG).i("User has bill with valid sku and has not expired");
                Timber.tag(TAG).i("Proceeding to iniate purchase with giving old sku %s", currentBill.getSku());
                purchaseIfUserLoggedIn(purchaseEvent.getPlan().getSkuId(), currentBill.getSku(), "subs");
            }
            else
            {
                Timber.tag(TAG).i("Billin info is missing: %s", currentBill);
                Timber.tag(TAG).i("Process without old sku");
                billingManager.initiatePurchaseFlow(purchaseEvent.getPlan().getSkuId(), "subs");
            }
        }
        else
        {
            Timber.tag(TAG).i("Proceeding to iniate purchase without giving old sku");
            billingManager.initiatePurchaseFlow(purchaseEvent.getPlan().getSkuId(), "subs");
        }
    }

    /**
     * The old sku goes as a one-element list to the replacing overload of initiatePurchaseFlow
     * only when it is non-null and non-empty; otherwise the plain purchase starts.
     */
    private void purchaseIfUserLoggedIn(String newSkuId, String oldSkuId, String prodcutType)
    {
        if (oldSkuId != null && !oldSkuId.isEmpty())
        {
            Timber.tag(TAG).i("User has previous subscription with sku %s", oldSkuId);
            ArrayList<String> oldSkus = new ArrayList<>();
            oldSkus.add(oldSkuId);
            Timber.tag(TAG).d("Intiated payment for sku id %s and cancelling previous sku : %s", newSkuId, oldSkuId);
            billingManager.initiatePurchaseFlow(newSkuId, oldSkus, prodcutType);
        }
        else
        {
            Timber.tag(TAG).i("User doesnot have previous subscription....");
            billingManager.initiatePurchaseFlow(newSkuId, prodcutType);
        }
    }


    /**
     * Removing the sticky event after handling stops a later register from reopening
     * PostSubscriptionActivity for the same success.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void verificationSuccessfull(VerificationSuccess event)
    {
        PostSubscriptionActivity.start(this);
        EventBus.getDefault().removeStickyEvent(VerificationSuccess.class);
    }

    /**
     * The sticky failure is removed once shown, so its message appears only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void verifactionFailure(VerificationFailure event)
    {
        Toast.makeText(this, event.getErrorMessage(), Toast.LENGTH_SHORT).show();
        EventBus.getDefault().removeStickyEvent(VerificationFailure.class);
    }


    /**
     * Only request code 200 is handled: on RESULT_OK the purchase stored by handlePurchased is
     * read back and verified; any other result only logs, leaving that purchase unverified.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200)
        {
            if (resultCode == RESULT_OK)
            {
                Timber.tag(TAG).i("Successfully logged in");
                handleVerification(billingViewModel.getPuchaseInfo());
            }
            else
            {
                Timber.tag(TAG).i("Failed to login..Cannot activate the plan");
            }
        }
    }

    /**
     * Creates the BillingManager once per activity instance, with this as both context and update
     * listener; later resumes reuse it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (billingManager == null)
            billingManager = new BillingManager(this, this);
    }

    /**
     * Releases the billing client created in onResume.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        billingManager.destroy();
    }

    /**
     * The code value is unused; only a fixed toast is shown.
     */
    @Override
    public void onReferralSaved(String referralCode)
    {
        Timber.tag(TAG).i("Showing referral message");
        Toast.makeText(this, R.string.redeem_referral_benefit, Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when the data URI carries purchase_directly with a value other than false or 0, as
     * purchaseFromSale sets; a plain start has no data URI and yields false.
     */
    private boolean shouldDirectlyPurchase()
    {
        Uri data = getIntent().getData();
        return data != null && data.getBooleanQueryParameter(PURCHASE_DIRECTLY, false);
    }

    /**
     * Returns plan_id, or null when there is no data URI or no such parameter; getSkuForPurchase
     * follows the same rule for sku.
     */
    private String getPlanId()
    {
        Uri data = getIntent().getData();
        if (data != null && data.getQueryParameter(PLAN_ID) != null)
        {
            return data.getQueryParameter(PLAN_ID);
        }
        return null;
    }

    private String getSkuForPurchase()
    {
        Uri data = getIntent().getData();
        if (data != null && data.getQueryParameter(SALE_SKU) != null)
        {
            return data.getQueryParameter(SALE_SKU);
        }
        return null;
    }
}
