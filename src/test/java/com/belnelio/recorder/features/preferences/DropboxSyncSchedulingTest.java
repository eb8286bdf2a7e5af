/*
 * Stores a Dropbox access token, then flips the sync switch on the SyncShare screen twice. After
 * the first flip it expects NetworkReceiver enabled, an hourly RTC_WAKEUP alarm scheduled,
 * CloudService started and sync stored as enabled_wifi; after the second flip it expects each of
 * these undone. toggle builds a fresh settings activity each time, so the switch starts from
 * whatever the previous flip stored, and it waits for a toast because the outcome only settles
 * after background work.
 */
package com.belnelio.recorder.features.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v14.preference.PreferenceFragment;
import android.support.v7.preference.CheckBoxPreference;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.cloud.CloudService;
import com.belnelio.recorder.network.NetworkReceiver;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 41: the legacy Dropbox sync switch enables the network receiver and the repeating sync alarm. */
@RunWith(RobolectricTestRunner.class)
public class DropboxSyncSchedulingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The enabled state of this component in the package manager shows whether sync has switched
     * the receiver on.
     */
    private final ComponentName receiver = new ComponentName(app, NetworkReceiver.class);
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As a finished Dropbox sign-in leaves it.
        RecorderApplication.getValues(app).putString("access-token", "dropbox-token");
        // The shadow records the alarms the app schedules, so the test can inspect their type and
        // interval.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
    }

    private CheckBoxPreference toggle() throws InterruptedException {
        // The count is taken before the click, so the wait below ends only on a toast shown by
        // this flip.
        int toasts = ShadowToast.shownToastCount();
        PreferenceFragment screen = (PreferenceFragment) Robolectric.buildActivity(BasePreferenceActivity.class,
                new android.content.Intent().putExtra("show_pref", SyncSharePreferenceFragment.class.getName()))
                .setup().get().getFragmentManager().findFragmentById(android.R.id.content);
        CheckBoxPreference enable = (CheckBoxPreference) screen.findPreference("enableSyncPref");
        enable.performClick();
        // The cloud flag is read off the main thread; every outcome ends in a toast.
        for (int i = 0; i < 800 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return enable;
    }

    @Test
    public void switchingSyncOnAndOffSchedulesAndCancels() throws Exception {
        toggle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm interval is 3,600,000 ms, one hour.
        assertEquals(3600000L, alarm.interval);
        assertEquals(CloudService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("enabled_wifi", RecorderApplication.getValues(app).getString("sync", "disabled"));
        toggle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        // getNextScheduledAlarm consumes the alarm it returns, so null here means the second flip
        // left no alarm in the shadow's list.
        assertNull(alarms.getNextScheduledAlarm());
        // The default is null, so a missing key fails the assert instead of matching "disabled".
        assertEquals("disabled", RecorderApplication.getValues(app).getString("sync", null));
    }
}
