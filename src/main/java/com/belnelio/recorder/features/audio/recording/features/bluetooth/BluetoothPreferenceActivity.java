/*
 * Shows a settings screen with one bluetooth switch and copies its state into the
 * "preference_bluetooth" flag that BluetoothManager.isPreferenceEnabled reads before a recording
 * starts. Each change is logged twice, once as a plain event and once with the old and new values,
 * and is then written to shared preferences. The up button closes the screen, and start and stop
 * are tracked for analytics.
 */
package com.belnelio.recorder.features.audio.recording.features.bluetooth;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.view.MenuItem;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events.preferences.BluetoothPrefEvent;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.values.Values;

/**
 * An activity to show the bluetooth preference
 */
public class BluetoothPreferenceActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        addPreferencesFromResource(R.xml.bluetooth_preference);
        // The cast assumes the xml declares "bluetooth_flag" as a SwitchPreference; any other type
        // throws ClassCastException here.
        SwitchPreference pref = (SwitchPreference) findPreference("bluetooth_flag");
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                AnalyticsUtils.logEvent(BluetoothPreferenceActivity.this, "bluetoothActivityChange_" + newValue.toString());
                Values values = RecorderApplication.getValues(BluetoothPreferenceActivity.this);
                // The old value comes from the stored "preference_bluetooth" flag before it is
                // overwritten below, so the event pairs the previous state with the requested one.
                BluetoothPrefEvent.log(
                        BluetoothPreferenceActivity.this,
                        String.valueOf(values.getValue("preference_bluetooth")),
                        String.valueOf(newValue));

                // A switch click asks for the opposite of the current state, so flipping isChecked
                // here gives the same value as newValue, and that value is what gets stored.
                SwitchPreference switchPreference = (SwitchPreference) preference;
                if (switchPreference.isChecked()) {
                    switchPreference.setChecked(false);
                } else {
                    switchPreference.setChecked(true);
                }
                setBluetoothPreference(switchPreference.isChecked());
                return true;
            }
        });
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Only the home item finishes the activity, but every item is reported as handled because
        // true is returned either way.
        if (item.getItemId() == android.R.id.home) {
            AnalyticsUtils.logEvent(this, "bluetoothActivityUp");
            finish();
        }
        return true;
    }

    private void setBluetoothPreference(boolean isEnabled) {
        SharedPreferences preferences = RecorderApplication.getValues(this).getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("preference_bluetooth", isEnabled);
        // commit writes synchronously, so the flag is saved before the listener returns.
        editor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtils.trackActivityStart(this, this);
    }

    @Override
    protected void onStop() {
        AnalyticsUtils.trackActivityStop(this, this);
        super.onStop();
    }
}
