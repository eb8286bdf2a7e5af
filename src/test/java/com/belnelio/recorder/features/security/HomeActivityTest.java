/*
 * Checks how HomeActivity treats the app-lock flag. Setup turns the flag on before each test. With
 * Robolectric's default insecure keyguard, the activity leaves the flag alone and forwards to
 * HomeViewActivity. Once the keyguard reports a secure device, the activity clears the flag, shows
 * a toast and still forwards to HomeViewActivity.
 */
package com.belnelio.recorder.features.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.values.Values;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The app-lock gate: the lock is tried only on a secure device, and a key that fails turns the lock off. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The app's shared settings store, read again after launch to see whether the activity changed
     * the lock flag.
     */
    private Values values;

    @Before
    public void lockOn() {
        values = RecorderApplication.getValues(RuntimeEnvironment.getApplication());
        // The flag starts on, so a false read after launch shows that the activity itself turned
        // it off.
        AppAccessCredentialsHelper.setAccessStatus(values, true);
    }

    /**
     * Reads the class name from the intent the activity started; if no activity was started,
     * getNextStartedActivity gives null and this throws.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void insecureDeviceGoesStraightToTheHub() {
        Activity lock = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(HomeViewActivity.class.getName(), nextScreen(lock));
        assertTrue(lock.isFinishing());
        assertTrue(AppAccessCredentialsHelper.isAccessSecured(values));
    }

    @Test
    public void secureDeviceWithoutAUsableKeyTurnsTheLockOff() {
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Both device-secure and keyguard-secure are set, so the gate counts the device as secure
        // whichever of the two it checks.
        shadowOf(keyguard).setIsDeviceSecure(true);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        Activity lock = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(AppAccessCredentialsHelper.isAccessSecured(values));
        assertEquals(lock.getString(R.string.key_not_valid_disabling), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeViewActivity.class.getName(), nextScreen(lock));
    }
}
