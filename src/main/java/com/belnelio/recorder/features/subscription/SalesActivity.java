/*
 * Shows a subscription sale screen whose intent carries the sale SKU, plan id, expiry timestamp
 * and an optional direct-purchase flag; the static starters write these and the private getters
 * read them back. onCreate binds the views, shows the time left and creates a BillingManager. Once
 * that client reports setup finished, the activity queries prices for the sale SKU and the default
 * monthly SKU, and it starts the purchase flow if the flag is set. A completed purchase is saved
 * in the BillingViewModel and sent to BillingVerificationService, either at once if the user is
 * logged in or after sign-in returns RESULT_OK. A sticky VerificationSuccess event, received while
 * the EventBus registration between onStart and onStop is active, opens the post-subscription
 * screen.
 */
package com.belnelio.recorder.features.subscription;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.events5.PricingPageVisited;
import com.belnelio.recorder.analytics.events5.SalesFromHomeEvent;
import com.belnelio.recorder.analytics.events5.SalesFromNotificationEvent;
import com.belnelio.recorder.events.VerificationSuccess;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.feed.StrikeTextview;
import com.belnelio.recorder.features.subscription.pojo.Plan;
import com.belnelio.recorder.features.subscription.pojo.SubscriptionValidationParams;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;

import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class SalesActivity extends AppCompatActivity implements BillingManager.BillingUpdatesListener {

    /**
     * Queried together with the sale SKU so the regular monthly price can be shown struck through
     * and used to work out the discount.
     */
    public static final String DEFAULT_MONHTLY_SKU = "pro_monthly_normal_dec17";
    public static final String SALE_SKU = "sku";
    /**
     * Intent extra keys; the starters write them and getPlanId, getSkuForPurchase,
     * shouldDirectlyPurchase and updateSaleTime read the same keys, so both sides must use these
     * constants.
     */
    private static final String PURCHASE_DIRECTLY = "purchase_directly";
    private static final String SALE_EXPIRY = "sale_expiry";
    private static final String PLAN_ID = "plan_id";
    @BindView(R.id.old_price)
    StrikeTextview oldPrice;
    @BindView(R.id.new_price)
    TextView newPrice;
    @BindView(R.id.price)
    Group priceGroup;
    @BindView(R.id.price_loading)
    ProgressBar priceLoading;
    @BindView(R.id.sale_time_left)
    TextView saleTimeLeft;

    @BindView(R.id.sale_discount)
    TextView saleDiscount;

    @BindView(R.id.sale_text_description)
    TextView saleDesc;

    private static final String TAG = "SalesActivity";
    private BillingViewModel billingViewModel;
    BillingManager billingManager;

    /**
     * Starts the screen without the direct-purchase flag, so the user must press the buy button,
     * and setAnalyticsEvent logs the visit as coming from a notification.
     */
    public static void openSaleActivity(Context context, String skuPurchased, String planId
            , long saleExpiry) {
        context.startActivity(openSaleActivityIntent(context, skuPurchased, planId
                , saleExpiry));
    }


    public static Intent openSaleActivityIntent(Context context, String skuPurchased
            , String planId, long saleExpiry) {
        Intent intent = new Intent(context, SalesActivity.class);
        intent.putExtra(SALE_SKU, skuPurchased);
        intent.putExtra(SALE_EXPIRY, saleExpiry);
        intent.putExtra(PLAN_ID, planId);
        return intent;
    }

    /**
     * Adds PURCHASE_DIRECTLY, so the purchase flow begins as soon as billing setup finishes, with
     * no button press.
     */
    public static void purchaseFromSale(Context context, String sku, String planId
            , long saleExpiry) {
        Intent intent = new Intent(context, SalesActivity.class);
        intent.putExtra(SALE_SKU, sku);
        intent.putExtra(SALE_EXPIRY, saleExpiry);
        intent.putExtra(PLAN_ID, planId);
        intent.putExtra(PURCHASE_DIRECTLY, true);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag(TAG).d("onCreate");
        setContentView(R.layout.activity_sales);
        ButterKnife.bind(this);
        setUpBackButton();
        initVM();
        setUI();
        updateSaleTime();
        // Created after the views and view model exist, because its setup callback queries prices
        // and may start a purchase that uses both.
        billingManager = new BillingManager(SalesActivity.this, this);
        PricingPageVisited.log(this);
        setAnalyticsEvent();
    }

    private void setAnalyticsEvent() {
        try {
            if (shouldDirectlyPurchase()) { // Opened from homepage
                SalesFromHomeEvent.log(getApplicationContext(), getSkuForPurchase());
            } else { // Opened from notification
                SalesFromNotificationEvent.log(getApplicationContext(), getSkuForPurchase());
            }

        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    private void setUI() {
        // Appends rather than replaces, so the layout's own description text stays in front of the
        // value.
        saleDesc.append(getString(R.string.usd_10_value));
    }

    private void updateSaleTime() {
        try {
            // A missing extra gives 0, a time long past, so getExpiryString takes the hours branch
            // with a negative count rather than failing.
            Long timeStamp = getIntent().getLongExtra(SALE_EXPIRY, 0);
            saleTimeLeft.setText(getExpiryString(timeStamp));
        } catch (Exception e) {
            saleTimeLeft.setVisibility(View.INVISIBLE);
            ExceptionUtils.reportException(e);
        }
    }

    /**
     * Converts the remaining milliseconds twice, truncating to whole days and whole hours: 30
     * hours left gives 1 day, so the days string is used, while 20 hours gives 0 days and the
     * hours string with 20.
     */
    private String getExpiryString(Long saleExpiry) {
        try {
            Long dayLeft = TimeUnit.DAYS.convert(saleExpiry - new Date().getTime(),
                    TimeUnit.MILLISECONDS);
            Long hoursLeft = TimeUnit.HOURS.convert(saleExpiry - new Date().getTime(),
                    TimeUnit.MILLISECONDS);
            if (dayLeft > 0) {
                return (getString(R.string.time_left_days, dayLeft.intValue()));
            } else {
                return (getString(R.string.time_left_hours, hoursLeft.intValue()));
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return "";
        }
    }


    private void initVM() {
        // Returns the BillingViewModel scoped to this activity, which is kept across configuration
        // changes.
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel.class);
    }


    private void setUpBackButton() {
        // getSupportActionBar returns null when the theme has no action bar; the catch reports
        // this and leaves the screen without an Up button.
        try {
            Timber.tag(TAG).i("onCreate: Enabling BAckButton on ActionBar");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        } catch (NullPointerException e) {
            ExceptionUtils.reportException(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtils.trackActivityStart(this, this);
        // Events reach the subscribers below only while the activity is started; a sticky event
        // posted while it is stopped is delivered on the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        AnalyticsUtils.trackActivityStop(this, this);
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onBillingClientSetupFinished() {
        Timber.tag(TAG).d("Client set up complete");
        // Prices are queried only when a sale SKU was passed; otherwise the loading indicator
        // stays, because only the listener's handlers hide it.
        if (billingManager != null && getIntent().getStringExtra(SALE_SKU) != null)
            billingManager.querySkuDetailsAsync("subs", getSkuQuery()
                    , getSkuResponseListner());
        // Runs after setup is reported rather than in onCreate, so the purchase flow begins only
        // once the client is ready.
        if (shouldDirectlyPurchase()) {
            intitiatePurchase();
        } else {
            Timber.tag(TAG).i("Not opened for purchasing directly");
        }
    }

    /**
     * Lists the sale SKU first and the default monthly SKU second; the response is matched by id,
     * so the order does not matter.
     */
    private List<String> getSkuQuery() {
        return Arrays.asList(getIntent().getStringExtra(SALE_SKU)
                , DEFAULT_MONHTLY_SKU);
    }

    private SkuDetailsResponseListener getSkuResponseListner() {
        // A response code of 0 is the billing library's OK code; any other code reveals the price
        // area without filling in prices.
        return (responseCode, skuDetailsList) -> {
            if (responseCode == 0) {
                handleSkuResponseReceived(skuDetailsList);
            } else {
                handleFailedToGetSku();
            }
        };
    }

    private void handleSkuResponseReceived(List<SkuDetails> skuDetailsList) {
        Timber.tag(TAG).i("Pricing recived for sale skus");
        // Any result other than exactly two details returns early without touching the views, so
        // the loading indicator keeps showing.
        if (skuDetailsList == null || skuDetailsList.size() != 2) {
            Timber.tag(TAG).i("Doesnot have 2 sku or it is null");
            return;
        }
        // findSku matches ids exactly, so each of the two details is found whatever order the list
        // has.
        SkuDetails sale = findSku(getSkuForPurchase(), skuDetailsList);
        SkuDetails normal = findSku(DEFAULT_MONHTLY_SKU, skuDetailsList);
        if (sale == null || normal == null) {
            handleFailedToGetSku();
        } else {
            showActualSkuInUI(sale, normal);
            saleDiscount.setText(getString(R.string.sale_save, getDiscount(sale, normal)));
        }
    }

    private SkuDetails findSku(String skuId, List<SkuDetails> skuDetailsList) {
        for (SkuDetails temp : skuDetailsList) {
            if (temp.getSku().equals(skuId)) return temp;
        }
        return null;
    }

    private void showActualSkuInUI(SkuDetails sale, SkuDetails normal) {
        newPrice.setText(sale.getPrice());
        // The struck-through price is twelve times the monthly price, the same yearly figure that
        // getDiscount compares against.
        oldPrice.setText(getOldPricePerYear(normal));
        priceGroup.setVisibility(View.VISIBLE);
        priceLoading.setVisibility(View.INVISIBLE);
    }

    private String getOldPricePerYear(SkuDetails sku) {
        Currency currency = Currency.getInstance(sku.getPriceCurrencyCode());
        // Example: getPriceAmountMicros() of 4990000 gives 4990000 * 12 / 1000000.0 = 59.88, shown after the currency
        // symbol.
        return String.format(Locale.getDefault(), "%s %.2f", currency.getSymbol(),
                ((sku.getPriceAmountMicros() * 12) / 1000000.0));
    }


    /**
     * On failure the price group is still revealed with whatever text the layout gives it, so the
     * user is not left looking at a spinner.
     */
    private void handleFailedToGetSku() {
        priceGroup.setVisibility(View.VISIBLE);
        priceLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Timber.tag(TAG).d("Consumed token : %s  with result %d", token, result);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // The list must not be null, because its size is read before any check.
        Timber.tag(TAG).d("%d item purchased", purchases.size());

        handlePurchased(purchases);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // ProTips: This is important. This will make your Up button work as you
                // expected.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return false;
    }

    @Override
    public void onPurchasesCancelled() {
        Timber.tag(TAG).d("Purchase cancelled");

    }

    private void handlePurchased(List<Purchase> purchases) {
        Timber.tag(TAG).d("Purchase received");
        // Only the purchase that getLatestPurchase picks is handled; a null result stops here and
        // leaves the validation flag unchanged.
        Purchase purchase = billingManager.getLatestPurchase(purchases);
        if (!savePurchaseInfo(purchase)) return;
        // Reset before verification so the new purchase counts as not yet validated, whichever
        // branch follows.
        unsetValidationDone();
        if (billingViewModel.isUserLoggedIn()) {
            Timber.tag(TAG).i("User is  logged in");
            handleVerification(purchase);
        } else {
            Timber.tag(TAG).i("User is not logged in");
            // The purchase is already saved, so onActivityResult can read it back from the view
            // model and verify it once sign-in succeeds.
            Toast.makeText(this, R.string.log_in_for_cloud, Toast.LENGTH_SHORT).show();
            AuthManager.startSignIn(this);
            Timber.tag(TAG).i("Started Authentication flow");
        }
    }

    private void unsetValidationDone() {
        billingViewModel.setValidationDoneForPurchase(false);
        Timber.tag(TAG).i("Validation done for the puchase set to false");
    }

    private boolean savePurchaseInfo(Purchase purchase) {
        if (purchase == null) {
            Timber.tag(TAG).i("But empty puchase");
            return false;
        }
        Timber.tag(TAG).i("Purchase Id is  %s ", purchase.getOrderId());
        billingViewModel.savePurchaseInfo(purchase);
        Timber.tag(TAG).i("Purchase info saved locally");
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.buy_btn)
    public void intitiatePurchase() {
        // Called both by the buy button and by onBillingClientSetupFinished, so direct purchase
        // and button purchase share this path.
        if (billingManager != null) {
            // The plan from the intent is recorded in the view model before the purchase flow is
            // launched.
            billingViewModel.selectPlan(Plan.withId(getPlanId()));
            billingManager.initiatePurchaseFlow(getSkuForPurchase(), "subs");
        } else {
            Timber.tag(TAG).i("Billing Manager is null");
        }
    }

    private String getPlanId() {
        return getIntent().getStringExtra(PLAN_ID);
    }

    private String getSkuForPurchase() {
        return getIntent().getStringExtra(SALE_SKU);
    }

    private boolean shouldDirectlyPurchase() {
        return getIntent().getBooleanExtra(PURCHASE_DIRECTLY, false);
    }

    private void handleVerification(Purchase purchase) {
        Timber.tag(TAG).d("Started creating verifation params object");
        SubscriptionValidationParams params = new SubscriptionValidationParams(purchase);
        // The referral must be added before sending, because the service is started with the
        // params as they stand at that point.
        addReferralIfExistForVerification(params);
        sendForVerification(params);
    }

    private void sendForVerification(SubscriptionValidationParams params) {
        startShowingVerificationProgress();
        BillingVerificationService.start(this, params);
    }

    private void startShowingVerificationProgress() {
        Toast.makeText(getApplicationContext(), R.string.subscription_activation_message, Toast
                .LENGTH_SHORT).show();
    }

    private void addReferralIfExistForVerification(SubscriptionValidationParams params) {
        if (billingViewModel.isUserReferred()) {
            Timber.tag(TAG).i("User is referred");
            params.setReferralId(billingViewModel.getReferralCode());
            Timber.tag(TAG).i("Added referral for verification");
        } else {
            Timber.tag(TAG).i("User is not referred");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void purchase(PurchaseEvent purchaseEvent) {
        Timber.tag(TAG).d("purchase");
        billingViewModel.selectPlan(purchaseEvent.getPlan());
        Timber.tag(TAG).d("User selectedPlan with plan Id: %s and sku id %s",
                purchaseEvent.getPlan().getPlanId(), purchaseEvent.getPlan().getSkuId());
        billingManager.initiatePurchaseFlow(purchaseEvent.getPlan().getSkuId(),
                "subs");
        Timber.tag(TAG).d("Intiated payment for sku id %s",
                purchaseEvent.getPlan().getSkuId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void verificationSuccessfull(VerificationSuccess event) {
        PostSubscriptionActivity.start(this);
        EventBus.getDefault().removeStickyEvent(VerificationSuccess.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code of the sign-in flow started in handlePurchased
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Timber.tag(TAG).i("Successfully logged in");
                // Verifies the purchase saved in handlePurchased, because the purchase list from
                // the billing callback is no longer available here.
                handleVerification(billingViewModel.getPuchaseInfo());
            } else {
                Timber.tag(TAG).i("Failed to login..Cannot activate the plan");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing manager created in onCreate.
        billingManager.destroy();
    }

    /**
     * Compares a year of the monthly price with the sale price taken as it is: 4990000 micros a
     * month gives 59880000, and a sale of 29990000 saves 29890000, which is 49.9 percent and
     * becomes 49 after the int cast.
     */
    private int getDiscount(SkuDetails sale, SkuDetails normal) {
        double oldPricePer12Months = normal.getPriceAmountMicros() * 12;
        double salePricePer12Months = sale.getPriceAmountMicros();
        double discount = oldPricePer12Months - salePricePer12Months;
        double percentage = (discount * 100) / oldPricePer12Months;

        return (int) percentage;
    }
}
