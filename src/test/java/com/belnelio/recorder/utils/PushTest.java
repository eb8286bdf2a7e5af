/*
 * Builds RemoteMessage objects from string pairs and hands each one to a freshly created
 * FcmListenerService. The NotificationManager shadow is then checked for notification 921, the
 * sale, and 723, the update. For the cloud-user case the test signs in an active subscriber and
 * runs the one-time subscription sync before the push, so the service sees a cloud user.
 */
package com.belnelio.recorder.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.onetimesync.OneTimeActiveSubSync;
import com.belnelio.recorder.data.user.CloudSyncGateTest;
import com.belnelio.recorder.features.subscription.SalesActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 50: FCM data messages become a sale (921) or update (723) notification; sale pushes are muted for cloud users. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void tearDown() {
        // Signs out so the next test's push comes from a signed-out app.
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Pairs run key, value, key, value. Each push builds a new service instance.
     */
    private void push(String... pairs) {
        Bundle data = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1]);
        Robolectric.buildService(FcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void salePushOpensTheSale() {
        // Both flags are true with stage 3, and only the sale notification appears.
        push("show_sale", "true", "show_update", "true", "sku", "pro_sale", "plan", "pro", "expiry", "86400", "stage", "3");
        assertNull(shadowOf(notifications).getNotification(723));
        // The shadow gives back the intent inside the notification's PendingIntent. It targets
        // SalesActivity, and the expiry text "86400" arrives as the long extra sale_expiry.
        Intent sale = shadowOf(shadowOf(notifications).getNotification(921).contentIntent).getSavedIntent();
        assertEquals(SalesActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("pro_sale", sale.getStringExtra("sku"));
        assertEquals(86400L, sale.getLongExtra("sale_expiry", 0));
    }

    @Test
    public void salePushIsMutedForCloudUsersAndUpdateStillShows() throws Exception {
        CloudSyncGateTest.signIn("u1");
        CloudSyncGateTest.subscribe("u1", true);
        // Runs the sync after subscribing, so the app holds the active subscription before the
        // push arrives.
        CloudSyncGateTest.offMain(() -> {
            OneTimeActiveSubSync.checkForOneTimeSubSyncIfNeeded(app, RecorderApplication.getValues(app));
            return null;
        });
        // Here the sale is muted, the update notification is shown, and its intent carries the
        // store listing as its data string.
        push("show_sale", "true", "show_update", "true", "sku", "pro_sale", "plan", "pro", "expiry", "86400", "stage", "1");
        assertNull(shadowOf(notifications).getNotification(921));
        assertEquals("market://details?id=com.belnelio.recorder", shadowOf(shadowOf(notifications)
                .getNotification(723).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void campaignSalePushShowsTheSentPercent() {
        // A campaign push carrying a sale percent puts "30" into the notification's text.
        push("wzrk_pn", "true", "skyro_sale", "true", "skyro_sale_percent", "30");
        assertEquals("Get 30% off the cloud plan.", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void flagsOtherThanTrueShowNothing() {
        // Flags must be exactly "true". "True" and "1" produce no notification at all.
        push("show_sale", "True", "show_update", "1");
        assertEquals(0, shadowOf(notifications).size());
    }
}
