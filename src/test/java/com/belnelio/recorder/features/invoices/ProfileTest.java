/*
 * Seeds one signed-in user in Firestore with a current bill, a referral short link and two
 * documents under PreviousInvoice, then opens the profile and checks what it renders. It then
 * follows the refer and invoices buttons through the intents they start and feeds the second
 * intent into the invoice list. The bill helper builds the one map shape that serves both as the
 * user's currentBill and as each invoice document. The teardown signs out because
 * FirebaseAuth.getInstance() is a process-wide instance, so a user signed in here would otherwise
 * still be signed in for the next test.
 */
package com.belnelio.recorder.features.invoices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.user.CloudSyncGateTest;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 44 and 42: the profile shows the bills, shares the user's referral link and opens the invoice list. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * The end date is always the payment time plus 2,592,000,000 ms (30 days), so a bill paid at
     * 1_700_000_000_000 ends at 1_702_592_000_000.
     */
    private static Map<String, Object> bill(String plan, double amount, long paid) {
        Map<String, Object> bill = new HashMap<>();
        bill.put("planName", plan);
        bill.put("amount", amount);
        bill.put("currencyCode", "USD");
        bill.put("paymentDate", paid);
        bill.put("subscriptionEndDate", paid + 2_592_000_000L);
        return bill;
    }

    @Test
    public void profileAndInvoicesShowTheBills() {
        CloudSyncGateTest.signIn("u1");
        Map<String, Object> user = new HashMap<>();
        user.put("hasActiveSubscription", true);
        user.put("currentBill", bill("Pro", 4.99, 1_700_000_000_000L));
        user.put("usage", new HashMap<String, Object>());
        user.put("referral", java.util.Collections.singletonMap("shortLink", "https://recorder.example/r/u1"));
        CollectionReference users = FirebaseFirestore.getInstance().collection("users");
        users.document("u1").set(user);
        // The profile is expected to show "2 invoices", so exactly these two PreviousInvoice
        // documents, b1 and b2, must exist.
        users.document("u1").collection("PreviousInvoice").document("b1").set(bill("Pro", 4.99, 1_690_000_000_000L));
        users.document("u1").collection("PreviousInvoice").document("b2").set(bill("Pro+", 9.99, 1_680_000_000_000L));
        Activity profile = Robolectric.buildActivity(Profile.class).setup().get();
        // Firestore delivers its results through callbacks on the main looper, so the looper is
        // drained before any view is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.main_profile_content).getVisibility());
        assertEquals("2 invoices", ((TextView) profile.findViewById(R.id.invoice_count)).getText().toString());
        assertEquals("Test User", ((TextView) profile.findViewById(R.id.title)).getText().toString());
        profile.findViewById(R.id.refer).performClick();
        ShadowLooper.idleMainLooper();
        // The refer button starts a chooser, so the link is read from the intent it wraps under
        // EXTRA_INTENT and not from the started intent itself.
        Intent share = shadowOf(profile).getNextStartedActivity();
        assertEquals("https://recorder.example/r/u1",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        profile.findViewById(R.id.invoices).performClick();
        Intent invoices = shadowOf(profile).getNextStartedActivity();
        // The intent the invoices button started is replayed into InvoicesActvity, so the list
        // receives the same extras the profile sent.
        Activity list = Robolectric.buildActivity(InvoicesActvity.class, invoices).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(2, countRows(list));
    }

    /**
     * Assumes the ListView is the first child of the content frame, and counts adapter items
     * rather than laid-out rows, so no measure or layout pass is needed.
     */
    private static int countRows(Activity list) {
        return ((ListView) ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getAdapter().getCount();
    }
}
