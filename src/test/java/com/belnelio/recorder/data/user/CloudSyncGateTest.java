/*
 * Checks that the app's cloud flag follows the hasActiveSubscription field of the user's Firestore
 * document. Its static helpers are also used by other test classes: they sign a user in, write the
 * subscription field and run blocking work on a worker thread. setUp replaces the EventBus default
 * instance and tearDown signs out, so each test starts with a fresh bus and no user. Tests drive
 * the one-time subscription sync, started by the hub or called directly, and
 * UserManager.checkForActiveUser. They then read CloudPreferences and the sticky
 * SubscriptionEndedEvent.
 */
package com.belnelio.recorder.data.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.onetimesync.OneTimeActiveSubSync;
import com.belnelio.recorder.data.onetimesync.OneTimeActiveSubSyncService;
import com.belnelio.recorder.events.SubscriptionEndedEvent;
import com.belnelio.recorder.features.onboarding.OnBoardingPreferences;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.subscription.PurchaseTest;
import com.belnelio.values.Values;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.firestore.FirebaseFirestore;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Job 37: live sync is switched on only by an active subscription in the user's Firestore document. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncGateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Values values = RecorderApplication.getValues(app);

    /** A signed-in user, as the sign-in service would hand it over (a test's own call). */
    public static void signIn(String uid) {
        // As a person signs in after the app has started: its start-up checks have run while signed out.
        try {
            ((RecorderApplication) RuntimeEnvironment.getApplication()).getComponent().getAppStartupExecutor().get()
                    .submit(() -> { }).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        FirebaseAuth.getInstance().updateCurrentUser(new FirebaseUser() {
            @Override public String getUid() { return uid; }
            @Override public String getDisplayName() { return "Test User"; }
            @Override public String getEmail() { return uid + "@example.com"; }
            @Override public Uri getPhotoUrl() { return null; }
            // Unlike LiveSyncTest.signIn, this user gives a token ("token-" followed by the uid)
            // to any code that asks for one.
            @Override public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
                return Tasks.forResult(new GetTokenResult("token-" + uid, null));
            }
        });
    }

    /**
     * Overwrites the whole users document with only the subscription field, so any other fields
     * written earlier are dropped.
     */
    public static void subscribe(String uid, boolean active) {
        FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(Collections.<String, Object>singletonMap("hasActiveSubscription", active));
    }

    @Before
    public void setUp() {
        // A fresh bus: screens left open by earlier tests of this process must not take the events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs a blocking call off the main thread, as the app's workers do; Rx io work runs inline there. */
    public static void offMain(Callable<?> work) throws Exception {
        // Every io scheduler becomes trampoline, so io work runs on the calling worker thread and
        // is done when the Callable returns.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            // get rethrows any failure from the work wrapped in ExecutionException, so assertions
            // inside the work fail the calling test.
            executor.submit(work).get();
        } finally {
            // The finally block shuts the executor down and resets every RxJavaPlugins hook, even
            // when the work fails, so later tests get normal schedulers.
            executor.shutdown();
            RxJavaPlugins.reset();
        }
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void activeSubscriptionSwitchesCloudOnFromTheHub() throws Exception {
        // Cloud is off in a fresh test before anything runs.
        assertFalse(CloudPreferences.isCloudEnabled(values));
        signIn("u1");
        subscribe("u1", true);
        OnBoardingPreferences.hideOnboarding(app);
        ActivityController<HomeViewActivity> hub = Robolectric.buildActivity(HomeViewActivity.class).setup();
        Intent sync = null;
        // Polls up to 800 times at 25 ms (about 20 s), taking each recorded service start in turn.
        // A start of any other service would be taken here and then fail the class-name check.
        for (int i = 0; i < 800 && (sync = shadowOf(app).getNextStartedService()) == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(sync);
        assertEquals(OneTimeActiveSubSyncService.class.getName(), sync.getComponent().getClassName());
        hub.pause().stop().destroy();
        // PurchaseTest.runIntentService runs the recorded intent, since Robolectric only records
        // service starts.
        PurchaseTest.runIntentService(OneTimeActiveSubSyncService.class, sync);
        // A single run of the service must set both the cloud flag and the one-time-done flag.
        assertTrue(CloudPreferences.isCloudEnabled(values));
        assertTrue(CloudPreferences.isOneTimeActiveSyncDone(values));
    }

    @Test
    public void endedSubscriptionSwitchesCloudOffAndTellsTheUser() throws Exception {
        signIn("u2");
        subscribe("u2", true);
        // With an active subscription, the one-time sync turns the cloud on, giving the state that
        // the ended check then reverses.
        offMain(() -> { OneTimeActiveSubSync.checkForOneTimeSubSyncIfNeeded(app, values); return null; });
        assertTrue(CloudPreferences.isCloudEnabled(values));
        subscribe("u2", false);
        // The check reads the changed document. It must clear the flag and post a sticky
        // SubscriptionEndedEvent, which is still readable after the call returns.
        offMain(() -> { UserManager.checkForActiveUser(app); return null; });
        assertFalse(CloudPreferences.isCloudEnabled(values));
        assertNotNull(EventBus.getDefault().getStickyEvent(SubscriptionEndedEvent.class));
    }

    @Test
    public void noSubscriptionOrNoUserLeavesCloudOff() throws Exception {
        Callable<?> sync = () -> { OneTimeActiveSubSync.checkForOneTimeSubSyncIfNeeded(app, values); return null; };
        // First run with nobody signed in: no SubscriptionEndedEvent may be posted.
        offMain(sync);
        assertNull(EventBus.getDefault().getStickyEvent(SubscriptionEndedEvent.class));
        signIn("u3");
        // Signed in but with no users document written yet; then the document is set to false and
        // the sync runs again.
        offMain(sync);
        subscribe("u3", false);
        offMain(sync);
        // With a false subscription the cloud stays off, and the ended event is posted even though
        // the cloud was never on.
        assertFalse(CloudPreferences.isCloudEnabled(values));
        assertNotNull(EventBus.getDefault().getStickyEvent(SubscriptionEndedEvent.class));
    }
}
