/*
 * Exercises the app lock switch on the security screen in three device states. Without a secure
 * keyguard, enabling is refused with a lock-screen dialog and nothing is stored. With the lock
 * marked on only through its status flag, disabling ends in an invalid-key dialog and the lock
 * stays on. With a secure keyguard, a click turns the lock on, HomeActivity then forwards straight
 * to the hub without a toast, a new timeout is stored, and a second click turns the lock off.
 */
package com.belnelio.recorder.features.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.Preference;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.features.security.AppAccessCredentialsHelper;
import com.belnelio.recorder.features.security.HomeActivity;
import com.belnelio.values.Values;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: turning the app lock on and off from the security screen. */
@RunWith(RobolectricTestRunner.class)
public class SecuritySettingsTest {

    /**
     * Reaches the security screen from the settings root, so every test starts from the same
     * navigation path.
     */
    private static SecurityPreferenceFragment open(BasePreferenceActivity activity) {
        return (SecurityPreferenceFragment) SettingsScreensTest.click(activity, "security");
    }

    @Test
    public void enablingOnAnInsecureDeviceAsksForALockScreenAndStoresNothing() {
        BasePreferenceActivity activity = Robolectric.buildActivity(BasePreferenceActivity.class).setup().get();
        SecurityPreferenceFragment fragment = open(activity);
        Preference toggle = fragment.findPreference("securityEnable");
        // The timeout preference is disabled while the lock is off.
        assertFalse(fragment.findPreference("securityTimeout").isEnabled());
        // The listener returns false, so the switch does not flip, and the lock-screen dialog is
        // shown instead.
        assertFalse(toggle.callChangeListener(true));
        assertEquals(activity.getString(R.string.securityfragment_screenlock_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(AppAccessCredentialsHelper.isAccessSecured(RecorderApplication.getValues(activity)));
    }

    @Test
    public void aKeystoreErrorWhileDisablingKeepsTheLockOnAndOffersARetry() {
        BasePreferenceActivity activity = Robolectric.buildActivity(BasePreferenceActivity.class).setup().get();
        Values values = RecorderApplication.getValues(activity);
        // Only the status flag is set here; disabling then shows the invalid-key dialog and leaves
        // both the stored status and the switch on.
        AppAccessCredentialsHelper.setAccessStatus(values, true);
        SecurityPreferenceFragment fragment = open(activity);
        assertTrue(fragment.findPreference("securityTimeout").isEnabled());
        fragment.findPreference("securityEnable").callChangeListener(false);
        assertEquals(activity.getString(R.string.invalid_key_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(AppAccessCredentialsHelper.isAccessSecured(values));
        assertTrue(((SwitchPreference) fragment.findPreference("securityEnable")).isChecked());
    }

    @Test
    public void onASecureDeviceTheLockTurnsOnOpensTheNextStartTakesANewDelayAndTurnsOff() {
        BasePreferenceActivity activity = Robolectric.buildActivity(BasePreferenceActivity.class).setup().get();
        KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // Both the device-secure and keyguard-secure flags are set, so the enable path counts the
        // device as secure whichever of the two it checks.
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        Values values = RecorderApplication.getValues(activity);
        SecurityPreferenceFragment fragment = open(activity);
        // performClick runs the listener and lets the switch persist its new value, which the
        // toast and the stored status then confirm.
        fragment.findPreference("securityEnable").performClick();
        assertEquals(activity.getString(R.string.securityfragment_securityenabled), ShadowToast.getTextOfLatestToast());
        assertTrue(AppAccessCredentialsHelper.isAccessSecured(values));

        // Toasts are reset so that a count of 0 afterwards proves HomeActivity itself showed none.
        ShadowToast.reset();
        Activity lock = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(HomeViewActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ShadowToast.shownToastCount());

        // The string "60" must be stored as the int 60 without turning the lock off.
        fragment.findPreference("securityTimeout").callChangeListener("60");
        assertEquals(60, AppAccessCredentialsHelper.getAccessTimeout(values));
        assertTrue(AppAccessCredentialsHelper.isAccessSecured(values));
        fragment.findPreference("securityEnable").performClick();
        assertFalse(AppAccessCredentialsHelper.isAccessSecured(values));
    }
}
