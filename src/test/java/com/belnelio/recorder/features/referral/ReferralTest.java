/*
 * Starts BillingActivity with an ACTION_VIEW intent whose data is a deep link, then checks what
 * ReferralPreferences reads back from the app's Values store. open sets up the activity and idles
 * the main looper so any handling posted there finishes before the asserts. tearDown signs out of
 * FirebaseAuth after each test.
 */
package com.belnelio.recorder.features.referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.subscription.BillingActivity;
import com.belnelio.values.Values;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 42: a referral link opening the store saves the referrer (sharing one's own link: ProfileTest). */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Values values = RecorderApplication.getValues(app);

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    private void open(String data) {
        Robolectric.buildActivity(BillingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(data))).setup();
        // Any handling the activity posted to the main looper runs here before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void referralLinkSavesTheReferrer() {
        // Uri.encode keeps the inner link's own query inside the outer link parameter. Its
        // ref_code value is expected back as the referrer id.
        open("app://host?link=" + Uri.encode("https://recorder.example/refer?ref_code=FRIEND42"));
        assertTrue(ReferralPreferences.isReferred(values));
        assertEquals("FRIEND42", ReferralPreferences.getReferrerId(values));
    }

    @Test
    public void plainStoreLinkSavesNoReferral() {
        // This link has only an sku parameter and no link parameter carrying a referral code.
        open("app://host?sku=pro_monthly");
        assertFalse(ReferralPreferences.isReferred(values));
    }
}
