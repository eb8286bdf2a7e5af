/*
 * Drives BasicLoginActivity and LogoutActivity under Robolectric and checks where each one leads,
 * reading FirebaseAuth and the CloudPreferences one-time sync flag afterwards. Signed-in users and
 * subscriptions are set through the CloudSyncGateTest helpers. tearDown signs out and resets the
 * Rx plugin hooks, so no user and no trampoline scheduler carry over into the next test.
 */
package com.belnelio.recorder.features.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.user.CloudSyncGateTest;
import com.belnelio.recorder.features.preferences.LogoutActivity;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.values.Values;
import com.google.firebase.auth.FirebaseAuth;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 35: log in through FirebaseUI (request 200) and log out through LogoutActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {

    /**
     * The preferences store through which the CloudPreferences flag is set and read. It comes from
     * the same application the activities run in, so both sides see one flag.
     */
    private final Values values = RecorderApplication.getValues(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void signInResultOpensTheHubAndResetsTheOneTimeSync() {
        // The flag is set to true first, so the final assertFalse shows that the sign-in path
        // cleared it.
        CloudPreferences.setOneTimeActiveSyncDone(values, true);
        Activity login = Robolectric.buildActivity(BasicLoginActivity.class).setup().get();
        // Pending main-looper work is run before the started sign-in intent is taken from the
        // shadow.
        ShadowLooper.idleMainLooper();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // The user and their subscription exist before the result is delivered, because the
        // activity reacts to the result against that state.
        CloudSyncGateTest.signIn("u1");
        CloudSyncGateTest.subscribe("u1", true);
        // The captured sign-in intent is handed back to the shadow, so the result is matched to
        // the request that intent was started with.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals(HomeViewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(CloudPreferences.isOneTimeActiveSyncDone(values));
    }

    @Test
    public void cancelledSignInFinishesWithoutTheHub() {
        Activity login = Robolectric.buildActivity(BasicLoginActivity.class).setup().get();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // A cancelled result is sent with null data, so the cancel path must not need an intent.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        // null means nothing was started after the cancel, so the hub was not opened.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.preferences_autmentication_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAsksTwiceThenSignsOut() {
        // Trampoline schedulers run io and main-thread Rx work at once on the test thread, so the
        // logout finishes before the assertions. tearDown undoes this.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        Activity logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        // With no user signed in, this first LogoutActivity only shows a toast.
        assertEquals(logout.getString(R.string.login_first_before_logging_out), ShadowToast.getTextOfLatestToast());
        CloudSyncGateTest.signIn("u2");
        CloudPreferences.setOneTimeActiveSyncDone(values, true);
        // A second activity, now with u2 signed in and the flag set, shows the confirmation
        // dialogs.
        logout = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logging out also clears the one-time sync flag that was set to true above.
        assertFalse(CloudPreferences.isOneTimeActiveSyncDone(values));
        assertTrue(logout.isFinishing());
    }
}
