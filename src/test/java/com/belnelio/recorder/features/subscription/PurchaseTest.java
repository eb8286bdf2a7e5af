/*
 * Tests the subscription purchase path. SalesActivity buys directly, and its outcome is stored in
 * BillingInfoImpl. A verification intent goes to BillingVerificationService, which posts to the
 * local server under "/v2/subscription/verify". A second case checks how BillingActivity prices
 * and selects a plan read from a SKU file. Setup and teardown reset the event bus, the test
 * purchases, SkyroApi.skyroApi and the ViewModel factory, because all of them are static and
 * outlive one test. serve() must run after the verification intent is captured and before
 * runIntentService, so the service finds the server's URL.
 */
package com.belnelio.recorder.features.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.config.RemoteConfig;
import com.belnelio.recorder.data.user.CloudSyncGateTest;
import com.belnelio.recorder.events.VerificationFailure;
import com.belnelio.recorder.events.VerificationSuccess;
import com.belnelio.recorder.features.api.SkyroApi;
import com.google.firebase.auth.FirebaseAuth;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Job 36: a purchase through the Billing stand-in, verified by the app's server. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Path, a space, then the body of the most recent request, used to check the endpoint and the
     * token.
     */
    private String lastRequest;

    @Before
    public void setUp() {
        // A fresh bus: screens left open by earlier tests of this process must not take the events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Purchases added for one test must not be found by the next.
        BillingClient.clearPurchasesForTesting();
        // Cleared before and after each test so no instance from another test is reused.
        SkyroApi.skyroApi = null;
        // The library keeps its first Application's factory for the process; each test here runs a new Application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        if (server != null) server.stop(0);
        BillingClient.clearPurchasesForTesting();
        SkyroApi.skyroApi = null;
    }

    private Activity buyDirectly() {
        // Sets the direct-purchase flag and a sale expiry 86,400,000 ms (one day) ahead, so the
        // sale is still open when the screen starts.
        Intent sale = new Intent(app, SalesActivity.class).putExtra("sku", "pro_yearly_sale")
                .putExtra("plan_id", "pro").putExtra("purchase_directly", true)
                .putExtra("sale_expiry", System.currentTimeMillis() + 86_400_000L);
        Activity activity = Robolectric.buildActivity(SalesActivity.class, sale).setup().get();
        // Lets billing callbacks posted to the main looper run before the caller inspects the
        // results.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Runs an IntentService's intent on its own worker thread, as the system would, and waits for it. */
    public static void runIntentService(Class<? extends IntentService> type, Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1. IntentService queues the intent on
        // its own looper, so idling the private mServiceLooper runs the work, and idling the main
        // looper then delivers whatever it posted.
        IntentService service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        ShadowLooper.idleMainLooper();
    }

    private void serve(int responseCode) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastRequest = exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = ("{\"responseCode\":" + responseCode + ",\"message\":\"m\"}").getBytes(StandardCharsets.UTF_8);
            // The HTTP status is always 200; success or refusal travels only in the JSON
            // responseCode.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The verification client reads "api_url", so this must be stored before the service runs.
        RecorderApplication.getValues(app).putString("api_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Test
    public void unpaidPurchaseSavesNothingAndVerifiesNothing() {
        CloudSyncGateTest.signIn("u1");
        buyDirectly();
        // No purchase was added, so the flow has nothing to save.
        assertNull(new BillingInfoImpl(app).getPuchaseInfo());
        // No service was started either, which shows verification is skipped.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void boughtPurchaseIsVerifiedAndLeadsToPostSubscription() throws Exception {
        CloudSyncGateTest.signIn("u1");
        BillingClient.addPurchaseForTesting("subs", new Purchase(
                "{\"orderId\":\"o1\",\"productId\":\"pro_yearly_sale\",\"purchaseToken\":\"t1\"}", "sig"));
        Activity sales = buyDirectly();
        assertEquals("o1", new BillingInfoImpl(app).getPuchaseInfo().getOrderId());
        Intent verify = shadowOf(app).getNextStartedService();
        assertEquals(BillingVerificationService.class.getName(), verify.getComponent().getClassName());
        assertNotNull(verify.getParcelableExtra("params"));
        // This test expects a responseCode of 6000 to count as accepted; the refusal test below
        // uses 7001.
        serve(6000);
        runIntentService(BillingVerificationService.class, verify);
        // Passing lastRequest as the message prints the actual request when the assertion fails.
        assertTrue(lastRequest, lastRequest.startsWith("/v2/subscription/verify"));
        assertTrue(lastRequest, lastRequest.contains("token-u1"));
        assertTrue(new BillingInfoImpl(app).isValidationDone());
        assertEquals(PostSubscriptionActivity.class.getName(),
                shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
        // After a success, no sticky VerificationSuccess may remain on the bus.
        assertNull(EventBus.getDefault().getStickyEvent(VerificationSuccess.class));
    }

    @Test
    public void refusedVerificationPostsFailure() throws Exception {
        CloudSyncGateTest.signIn("u1");
        BillingClient.addPurchaseForTesting("subs", new Purchase(
                "{\"orderId\":\"o2\",\"productId\":\"pro_yearly_sale\",\"purchaseToken\":\"t2\"}", "sig"));
        buyDirectly();
        assertEquals("o2", new BillingInfoImpl(app).getPuchaseInfo().getOrderId());
        Intent verify = shadowOf(app).getNextStartedService();
        assertEquals(BillingVerificationService.class.getName(), verify.getComponent().getClassName());
        serve(7001);
        runIntentService(BillingVerificationService.class, verify);
        assertNull(EventBus.getDefault().getStickyEvent(VerificationSuccess.class));
        // The refusal is left as a sticky VerificationFailure, and no success is posted.
        assertNotNull(EventBus.getDefault().getStickyEvent(VerificationFailure.class));
    }

    @Test
    public void servedPlanShowsItsPriceAndItsPurchaseEndsCancelled() throws Exception {
        File skus = File.createTempFile("skus", ".json");
        // One monthly SKU priced $4.99, which is 4,990,000 micros in USD; BillingActivity reads
        // the file named by "billing.skus".
        Files.write(skus.toPath(), ("[{\"productId\":\"pro_monthly_normal_dec17\",\"type\":\"subs\",\"price\":\"$4.99\","
                + "\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\",\"subscriptionPeriod\":\"P1M\"}]")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("billing.skus", skus.getPath());
        try {
            RemoteConfig.initRemoteConfig(); // the defaults, with the "plans" default, as the hub's feed sets them
            BillingActivity billing = Robolectric.buildActivity(BillingActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals("$4.99", ((TextView) billing.findViewById(R.id.month_price_textView)).getText().toString());
            // Selecting the monthly card stores the selected plan, but with no test purchase
            // nothing is saved as bought.
            billing.findViewById(R.id.monthly_card_content).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("pro_monthly_normal_dec17", new BillingInfoImpl(app).getSelectedPlan().getSkuId());
            assertNull(new BillingInfoImpl(app).getPuchaseInfo());
        } finally {
            // Cleared in finally so later tests never see this SKU file, even when an assertion
            // fails.
            System.clearProperty("billing.skus");
            skus.delete();
        }
    }
}
