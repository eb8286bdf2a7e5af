/*
 * Supplies the current and click helpers that the other settings tests use to move between
 * preference screens. current drains the main looper and executes pending fragment transactions
 * before reading the fragment in android.R.id.content, so a replacement caused by a click is
 * already visible. The tests check that every root key opens its own screen and that back returns
 * to the root. They also check that a show_pref extra opens SyncShare on launch, and that a later
 * intent with another show_pref value leaves SyncShare in place.
 */
package com.belnelio.recorder.features.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.Intent;
import android.support.v14.preference.PreferenceFragment;
import android.support.v7.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Job 33: the settings root lists sub-screens; each key replaces the screen; show_pref opens SyncShare. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    static Fragment current(BasePreferenceActivity activity) {
        ShadowLooper.idleMainLooper();
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Throws if the current screen has no preference with this key, and returns the screen shown
     * once the click's transaction has run.
     */
    static Fragment click(BasePreferenceActivity activity, String key) {
        Preference preference = ((PreferenceFragment) current(activity)).findPreference(key);
        preference.performClick();
        return current(activity);
    }

    @Test
    public void eachRootKeyReplacesTheScreenAndBackReturns() {
        BasePreferenceActivity activity = Robolectric.buildActivity(BasePreferenceActivity.class).setup().get();
        assertTrue(current(activity) instanceof RootPreferenceFragment);
        String[] keys = {"core_audio", "common_setting", "pro_cloud", "security", "about"};
        Class<?>[] screens = {AudioPreferenceFragment.class, CommonPreferenceFragment.class,
                SkyroCloudFragment.class, SecurityPreferenceFragment.class, AboutSkyroPreferenceFragment.class};
        for (int i = 0; i < keys.length; i++) {
            // The key is passed as the assert message, so a failure names the root entry that
            // opened the wrong screen.
            assertEquals(keys[i], screens[i], click(activity, keys[i]).getClass());
            activity.onBackPressed();
            assertTrue(current(activity) instanceof RootPreferenceFragment);
        }
    }

    @Test
    public void showPrefOpensSyncShare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BasePreferenceActivity.class)
                .putExtra("show_pref", SyncSharePreferenceFragment.class.getName());
        ActivityController<BasePreferenceActivity> controller = Robolectric.buildActivity(BasePreferenceActivity.class, intent).setup();
        assertTrue(current(controller.get()) instanceof SyncSharePreferenceFragment);
        // A later intent whose show_pref names an unknown screen must not replace the SyncShare
        // screen.
        controller.newIntent(new Intent().putExtra("show_pref", "other"));
        assertTrue(current(controller.get()) instanceof SyncSharePreferenceFragment);
    }
}
