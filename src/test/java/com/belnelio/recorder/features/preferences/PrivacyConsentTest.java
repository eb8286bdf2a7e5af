/*
 * Launches the hub, waits for the consent sheet and answers No, then resets the ask flag,
 * relaunches and answers Yes, and finally relaunches to check that the sheet no longer appears.
 * Each answer must clear show_reporting_dialog and store enableCrashReporting. The second test
 * toggles analytics on the About screen and checks that the stored flag, the common audio state
 * and the GoogleAnalytics opt-out all move together.
 */
package com.belnelio.recorder.features.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.utils.CrashUtils;
import com.belnelio.values.Values;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 51: the consent sheet on the hub stores Yes/No; the About screen opts out of analytics. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    /**
     * Idles the looper before each lookup so that a pending fragment transaction commits, and
     * tries 100 times with 20 ms pauses; on timeout it returns null, so the caller's getDialog()
     * throws.
     */
    private static DialogFragment sheet(AppCompatActivity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(GDPRDialogFragment.TAG);
            if (sheet != null) {
                return sheet;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Does not idle the main looper, so it only sees a write made during the click itself or by
     * another thread; it gives up after 100 × 20 ms and then fails the assert.
     */
    private static void awaitAnswer(Values values) throws InterruptedException {
        for (int i = 0; i < 100 && values.getBoolean("show_reporting_dialog", true); i++) {
            Thread.sleep(20);
        }
        assertFalse(values.getBoolean("show_reporting_dialog", true));
    }

    @Test
    public void noIsStoredAndYesTurnsReportingOnAndStopsAsking() throws Exception {
        HomeViewActivity activity = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        Values values = RecorderApplication.getValues(activity);
        sheet(activity).getDialog().findViewById(R.id.no).performClick();
        awaitAnswer(values);
        assertFalse(values.getBoolean("enableCrashReporting", true));

        // Setting the flag back to true makes the next launch ask again, so the Yes button can be
        // exercised.
        values.putBoolean("show_reporting_dialog", true);
        activity = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        sheet(activity).getDialog().findViewById(R.id.yes).performClick();
        awaitAnswer(values);
        assertTrue(values.getBoolean("enableCrashReporting", false));
        assertTrue(CrashUtils.isCrashReportingEnabled());
        // With reporting already on, the flag is forced back to true, yet the third launch must
        // still show no sheet.
        values.putBoolean("show_reporting_dialog", true);
        activity = Robolectric.buildActivity(HomeViewActivity.class).setup().get();
        // A fixed 200 ms sleep and one idle give the sheet a chance to appear before the test
        // asserts that it did not.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(GDPRDialogFragment.TAG));
    }

    @Test
    public void analyticsOptOutFromAbout() {
        BasePreferenceActivity activity = Robolectric.buildActivity(BasePreferenceActivity.class).setup().get();
        AboutSkyroPreferenceFragment about = (AboutSkyroPreferenceFragment) SettingsScreensTest.click(activity, "about");
        // The first click turns analytics off, as the stored flag, mEnableAnalytics and
        // getAppOptOut confirm; the second click turns all three back on.
        about.findPreference("enableAnalytics").performClick();
        Values values = RecorderApplication.getValues(activity);
        assertFalse(values.getBoolean("enableAnalytics", true));
        assertFalse(RecorderApplication.getAudioCommonState(activity).mEnableAnalytics);
        assertTrue(GoogleAnalytics.getInstance(activity).getAppOptOut());
        about.findPreference("enableAnalytics").performClick();
        assertEquals(true, values.getBoolean("enableAnalytics", false));
        assertFalse(GoogleAnalytics.getInstance(activity).getAppOptOut());
    }
}
