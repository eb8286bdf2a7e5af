/*
 * Shows the wearable settings screen: two switches backed by AppPreferences keys and one entry
 * describing connected devices. The switches are set from the static readers
 * shouldShowNotifications and isRecordNotificationDismissible, which other code can call without a
 * fragment instance. On each resume the fragment is passed to de.a.a.c_2.a().a(this) and a
 * DeviceRefreshTask starts on a new thread; onPause passes it to c(this). onEventMainThread takes
 * a ConnectedDevicesEvent and fills in the devices summary and click listener.
 */
package com.belnelio.recorder.ui.preferences;

import android.preference.Preference;
import android.preference.SwitchPreference;

import com.belnelio.recorder.R;
import com.belnelio.recorder.events.ConnectedDevicesEvent;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.ErrorLogger;
import com.belnelio.recorder.utils.LocaleHelper;
import com.belnelio.recorder.utils.AppPreferences;

public class WearPreferenceFragment extends BasePreferenceFragment {
    private Preference connectedDevicesPreference;
    private SwitchPreference showWearPreference, makeRecordNotificationDismissiblePreference;

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackScreenView(getActivity());
    }

    @Override
    int getPreferenceXmlId() {
        return R.xml.preference_wear;
    }

    @Override
    String getFragmentTitle() {
        return getString(R.string.android_wear);
    }

    @Override
    void findPreferences() {
        connectedDevicesPreference = findPreference("currentlyConnectedDevices");
        showWearPreference = (SwitchPreference) findPreference("showWear");
        makeRecordNotificationDismissiblePreference = (SwitchPreference) findPreference("makeRecordNotificationDismissible");
    }

    @Override
    public void onResume() {
        super.onResume();
        // a(this) runs only when b(this) returns false; onPause mirrors this, calling c(this) only
        // when b(this) returns true.
        if (!de.a.a.c_2.a().b(this)) {
            de.a.a.c_2.a().a(this);
        }
        // A new refresh thread is started on every resume.
        refreshConnectedDevices();
    }

    @Override
    public void onPause() {
        if (de.a.a.c_2.a().b(this)) {
            de.a.a.c_2.a().c(this);
        }
        super.onPause();
    }

    @Override
    void bindListeners() {
        // The devices entry gets a change listener here; its click listener is set per event in
        // onEventMainThread.
        connectedDevicesPreference.setOnPreferenceChangeListener(connectedDevicesChangeListener);
        showWearPreference.setOnPreferenceChangeListener(showWearChangeListener);
        makeRecordNotificationDismissiblePreference.setOnPreferenceChangeListener(dismissibleChangeListener);
    }

    @Override
    void updatePreferenceStates() {
        // Switch states come from the stored values, defaulting to true for showing notifications
        // and false for a dismissible record notification.
        showWearPreference.setChecked(shouldShowNotifications());
        makeRecordNotificationDismissiblePreference.setChecked(isRecordNotificationDismissible());
    }

    private Preference.OnPreferenceChangeListener connectedDevicesChangeListener = new ConnectedDevicesChangeListener(this);
    private Preference.OnPreferenceChangeListener showWearChangeListener = new ShowWearChangeListener(this);
    private Preference.OnPreferenceChangeListener dismissibleChangeListener = new DismissibleChangeListener(this);

    public static boolean shouldShowNotifications(){
        return AppPreferences.getBoolean("preference_wear_shownotifications", true);
    }
    public static boolean isRecordNotificationDismissible() {
        return AppPreferences.getBoolean("preference_wear_makerecnotdismissible", false);
    }

    /**
     * A null name list shows the "none" text and removes the click listener. One name is shown as
     * it is; with more, the device_connected format gets the first name and the count of the
     * others, so ["A","B","C"] passes "A" and 2. An empty list makes get(0) throw, and the catch
     * logs it, leaving the summary as it was.
     */
    public void onEventMainThread(ConnectedDevicesEvent connectedDevicesEvent) {
        try {
            if (connectedDevicesEvent.getDeviceNames() == null) {
                connectedDevicesPreference.setSummary(getActivity().getString(R.string.none));
                connectedDevicesPreference.setOnPreferenceClickListener(null);
            } else {
                if (connectedDevicesEvent.getDeviceNames().size() <= 1) {
                    connectedDevicesPreference.setSummary((CharSequence) connectedDevicesEvent.getDeviceNames().get(0));
                } else {
                    connectedDevicesPreference.setSummary(String.format(LocaleHelper.getLocale(getActivity()), getString(R.string.device_connected),
                            connectedDevicesEvent.getDeviceNames().get(0), connectedDevicesEvent.getDeviceNames().size() - 1));
                }
                // The click listener holds this event, so a click works on the most recent list.
                connectedDevicesPreference.setOnPreferenceClickListener(new ConnectedDevicesClickListener(this, connectedDevicesEvent));
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }
    }

    private void refreshConnectedDevices(){
        new Thread(new DeviceRefreshTask(this)).start();
    }
}
