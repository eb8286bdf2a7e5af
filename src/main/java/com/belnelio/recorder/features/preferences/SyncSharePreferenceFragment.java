/*
 * Drives the sync-and-share settings screen: it binds four preferences, mirrors their choices into
 * stored values, and turns background cloud sync on or off. Enabling sync runs a chain: an
 * asynchronous cloud-enabled check, then a storage-permission check through the dispatcher, then
 * handleSyncToggle. That method either starts Dropbox authentication or starts syncing with a
 * token already held. Authentication results arrive later, when onResume calls checkDropboxAuth,
 * and the static authInProgress flag ties the start of that flow to its outcome. The stored "sync"
 * value records both whether sync is off ("disabled") and, otherwise, the chosen network list
 * value.
 */
package com.belnelio.recorder.features.preferences;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.events.preferences.SyncPrefEvent;
import com.belnelio.recorder.analytics.events.preferences.VisitSettingsSyncEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.features.cloud.CloudService;
import com.belnelio.recorder.features.cloud.dropbox.DropboxManager;
import com.belnelio.recorder.features.cloud.dropbox.v2.DropboxAuthManager;
import com.belnelio.recorder.network.NetworkReceiver;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.AlarmUtils;
import com.belnelio.recorder.utils.AnalyticsUtils;

import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SyncSharePreferenceFragment extends InitializedPreferenceFragment {

    public static final String TAG = "SyncSharePreferenceFragment";
    private final int syncDelay = 1000;
    private ListPreference syncIntervalPref;
    private ListPreference syncNetworkPref;
    private CheckBoxPreference enableSyncPref;
    private Preference resetAuthenticationPref;
    /**
     * Static so the flag outlives any one fragment instance while the authentication flow is
     * running; onAuthFailed acts only when it is set.
     */
    private static boolean authInProgress = false;
    /**
     * Shown only while authentication started from handleSyncToggle is pending; onAuthSucceeded or
     * onAuthFailed dismisses it if it is still showing.
     */
    private ProgressDialog progressDialog;

    /**
     * Stores the chosen interval as an int under "timeSyncInterval", then cancels and reschedules
     * the sync alarm so the new interval takes effect at once. newValue must parse as an integer,
     * or Integer.parseInt throws.
     */
    private Preference.OnPreferenceChangeListener syncIntervalListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AnalyticsUtils.logCategoryEventWithDimension(getActivity(), "Preferences", "Change", "syncInterval", newValue.toString());
            SharedPreferences.Editor ed = getValues().getPreferences().edit();
            ed.putInt("timeSyncInterval", Integer.parseInt(newValue.toString()));
            // commit writes synchronously, so the value is saved before the alarm calls below run.
            ed.commit();
            AlarmUtils.cancelSyncAlarm(getActivity());
            AlarmUtils.scheduleSyncAlarm(getActivity());
            List<String> entriesList = Arrays.asList(getResources().getStringArray(R.array.syncInterval));
            List<String> values = Arrays.asList(getResources().getStringArray(R.array.syncIntervalValues));
            // The entries and values arrays are parallel, so the label shown is the entry at the
            // matching value's position. A value not in the list gives index -1, and the first
            // label is shown instead.
            int index = values.indexOf(String.valueOf(newValue));
            if (index >= 0) {
                syncIntervalPref.setSummary(entriesList.get(index));
            } else {
                syncIntervalPref.setSummary(entriesList.get(0));
            }

            // Returning true lets the ListPreference accept and persist the new value.
            return true;
        }
    };


    /**
     * Writes the chosen network value under "sync", the same key whose "disabled" value marks sync
     * as off. Any other value stored here counts as sync on for syncPreferenceState.
     */
    private Preference.OnPreferenceChangeListener syncNetworkListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            AnalyticsUtils.logCategoryEventWithDimension(getActivity(), "Preferences", "Change", "syncNetwork", newValue.toString());
            SharedPreferences.Editor ed = getValues().getPreferences().edit();
            ed.putString("sync", newValue.toString());
            ed.commit();
            List<String> entriesList = Arrays.asList(getResources().getStringArray(R.array.syncNetwork));
            List<String> values = Arrays.asList(getResources().getStringArray(R.array.syncNetworkValues));
            int index = values.indexOf(String.valueOf(newValue));
            if (index >= 0) {
                syncNetworkPref.setSummary(entriesList.get(index));
            } else {
                syncNetworkPref.setSummary(entriesList.get(0));
            }

            return true;
        }
    };

    /**
     * Marks sync off, clears the Dropbox credentials from both stores and starts a fresh
     * authentication. Its outcome is picked up by checkDropboxAuth on the next resume.
     */
    private Preference.OnPreferenceClickListener resetAuthenticationListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            AnalyticsUtils.logCategoryEvent(getActivity(), "Preferences", "Change", "resetAuthentication");
            getValues().putString("sync", "disabled");
            DropboxManager.clearCredentials(getActivity());
            DropboxAuthManager.clearAccessToken(getValues());
            // Set before starting, so that a not-authorized result on resume reaches the rollback
            // in onAuthFailed.
            setAuthInProgress(true);
            DropboxAuthManager.startAuthentication(getActivity());
            return true;
        }
    };

    /**
     * The checkbox has already flipped its state when this runs. Both ticking and unticking go
     * through the same chain, and handleSyncToggle later reads the new state.
     */
    private Preference.OnPreferenceClickListener enableSyncListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            AnalyticsUtils.logCategoryEventWithDimension(getActivity(), "Preferences", "Change", "syncEnabled", String.valueOf(enableSyncPref.isChecked()));

            CloudPreferences.getCloudEnabledAsync(values, this::onCloudEnabledResult);
            return true;
        }

        // When cloud is not enabled, the toggle goes on to the storage permission check. Otherwise
        // the checkbox is unticked again and a toast explains why.
        private void onCloudEnabledResult(Boolean cloudEnabled) {
            if (!cloudEnabled) {
                SyncSharePreferenceFragmentPermissionsDispatcher.requestWritePermission(SyncSharePreferenceFragment.this);
            } else {
                enableSyncPref.setChecked(false);
                Toast.makeText(getActivity(),
                        R.string.available_when_skyro_pro_disabled, Toast.LENGTH_SHORT).show();
            }
        }
    };

    public static boolean isAuthInProgress() {
        return authInProgress;
    }

    public static void setAuthInProgress(boolean b) {
        authInProgress = b;
    }

    public static SyncSharePreferenceFragment newInstance() {
        Bundle args = new Bundle();
        SyncSharePreferenceFragment fragment = new SyncSharePreferenceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        VisitSettingsSyncEvent.log(getActivity());
    }


    @Override
    int getPreferencesXml() {
        return R.xml.preference_sync_share;
    }

    @Override
    String getScreenTitle() {
        return getActivity().getString(R.string.sync_and_share);
    }

    /**
     * Keys must match those in the preference XML, and each cast fails if the XML declares another
     * preference type under that key. setPreferenceListeners and syncPreferenceState use these
     * fields, so they rely on this running first.
     */
    @Override
    void bindPreferences() {
        enableSyncPref = (CheckBoxPreference) findPreference("enableSyncPref");
        syncNetworkPref = (ListPreference) findPreference("syncNetwork");
        syncIntervalPref = (ListPreference) findPreference("syncInterval");
        resetAuthenticationPref = findPreference("resetAuthentication");
    }

    @Override
    void setPreferenceListeners() {
        syncIntervalPref.setOnPreferenceChangeListener(syncIntervalListener);
        syncNetworkPref.setOnPreferenceChangeListener(syncNetworkListener);
        resetAuthenticationPref.setOnPreferenceClickListener(resetAuthenticationListener);
        enableSyncPref.setOnPreferenceClickListener(enableSyncListener);
    }

    /**
     * A missing "sync" value is read as "disabled". When disabled, the dependent preferences are
     * greyed out and show generic summaries. Otherwise each summary shows the label of the current
     * list value, falling back to the first label for an unknown value.
     */
    @Override
    void syncPreferenceState() {
        if (getValues().getString("sync", "disabled").equals("disabled")) {
            enableSyncPref.setChecked(false);
            syncNetworkPref.setEnabled(false);
            syncIntervalPref.setEnabled(false);
            resetAuthenticationPref.setEnabled(false);
            syncNetworkPref.setSummary(R.string.preferences_onlinesync_enablewifi_summary);
            syncIntervalPref.setSummary(R.string.preferences_onlinesync_syncinterval_summary);
        } else {
            List<String> entriesList = Arrays.asList(getResources().getStringArray(R.array.syncNetwork));
            List<String> values = Arrays.asList(getResources().getStringArray(R.array.syncNetworkValues));
            int index = values.indexOf(String.valueOf(syncNetworkPref.getValue()));
            if (index >= 0) {
                syncNetworkPref.setSummary(entriesList.get(index));
            } else {
                syncNetworkPref.setSummary(entriesList.get(0));
            }

            entriesList = Arrays.asList(getResources().getStringArray(R.array.syncInterval));
            values = Arrays.asList(getResources().getStringArray(R.array.syncIntervalValues));
            index = values.indexOf(String.valueOf(syncIntervalPref.getValue()));
            if (index >= 0) {
                syncIntervalPref.setSummary(entriesList.get(index));
            } else {
                syncIntervalPref.setSummary(entriesList.get(0));
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Authentication started from this screen is checked on every resume, and the callbacks in
        // checkDropboxAuth either finish the toggle or undo it.
        checkDropboxAuth();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reads the checkbox state as already flipped by the click. When ticked with no token in
     * either store, it shows a progress dialog and starts authentication, which finishes in
     * onAuthSucceeded or onAuthFailed. When ticked with a token, it enables the dependent
     * preferences, saves the interval and network values and starts syncing. When unticked, it
     * stops the receiver and alarm and marks sync disabled.
     */
    public void handleSyncToggle() {
        Activity activity = getActivity();
        if (((CheckBoxPreference) findPreference("enableSyncPref")).isChecked()) {
            // Check for any pre-existing authentications
            if (!DropboxAuthManager.hasAccessToken(getValues())
                    && DropboxManager.getAccessToken(getActivity()) == null) {
                // Authenticate
                setAuthInProgress(true);
                progressDialog = ProgressDialog.show(getActivity(), getResources()
                        .getString(R.string.preferences_dropbox_syncdialog_title), getResources()
                        .getString(R.string.preferences_dropbox_syncdialog_text), true);

                DropboxAuthManager.startAuthentication(activity);
            } else {
                SyncPrefEvent.log(activity, "false", "true");
                syncNetworkPref.setEnabled(true);
                syncIntervalPref.setEnabled(true);
                resetAuthenticationPref.setEnabled(true);
                // Integer.parseInt throws if the list value is null or not numeric.
                values.putInt("timeSyncInterval",
                        Integer.parseInt(syncIntervalPref.getValue()));
                // Storing the network value under "sync" is what marks sync as on.
                values.putString("sync", syncNetworkPref.getValue());
                startSyncService();

                // Put a toast
                Toast.makeText(getActivity(), getResources().getString(R.string.preferences_autmentication_success), Toast.LENGTH_SHORT).show();
            }
        } else {
            SyncPrefEvent.log(getActivity(), "true", "false");
            disableSync(getActivity());
            values.putString("sync", "disabled");
            syncNetworkPref.setEnabled(false);
            syncIntervalPref.setEnabled(false);
            resetAuthenticationPref.setEnabled(false);
            Toast.makeText(getActivity(), getResources().getString(R.string.preferences_sync_disabled), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enables the network receiver and schedules the alarm for later syncs. It then starts one
     * sync now, unless CloudService.syncing reports one already running.
     */
    public void startSyncService() {
        enableNetworkReceiver(getActivity());
        AlarmUtils.scheduleSyncAlarm(getActivity());
        if (!CloudService.syncing) {
            startCloudSync();
        }
    }

    /**
     * Undoes the receiver and alarm setup from startSyncService, but leaves the stored "sync"
     * value for the caller to change.
     */
    public static void disableSync(Context context) {
        disableNetworkReceiver(context);
        AlarmUtils.cancelSyncAlarm(context);
    }

    /**
     * Enables the background network state receiver.
     */
    public static void enableNetworkReceiver(Context context) {
        ComponentName networkReceiver = new ComponentName(context, NetworkReceiver.class);
        PackageManager pm = context.getPackageManager();
        // DONT_KILL_APP keeps the app process running while the component state changes.
        pm.setComponentEnabledSetting(networkReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Disables the background network state receiver.
     */
    public static void disableNetworkReceiver(Context context) {
        ComponentName networkReceiver = new ComponentName(context, NetworkReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(networkReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    private void startCloudSync() {
        Intent fileSync = new Intent(getActivity(), CloudService.class);
        fileSync.putExtra("method", "sync");
        getActivity().startService(fileSync);
    }

    /**
     * Only the authorized and not-authorized outcomes change anything; an already-authorized
     * result is ignored.
     */
    private void checkDropboxAuth() {
        DropboxAuthManager.checkAuthentication(getActivity(),new DropboxAuthManager.DropboxAuthCallback() {
            @Override
            public void onAuthorized() {
                onAuthSucceeded();
            }

            @Override
            public void onNotAuthorized() {
                onAuthFailed();
            }

            @Override
            public void onAlreadyAuthorized() {
            }
        });
    }

    /**
     * Acts only while authInProgress is set, so a not-authorized result when no authentication was
     * started leaves the settings alone. It then rolls back everything the toggle turned on and
     * clears the flag.
     */
    private void onAuthFailed() {
        if (isAuthInProgress()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Toast.makeText(
                    getActivity(),
                    getResources().getString(
                            R.string.preferences_autmentication_failure3),
                    Toast.LENGTH_SHORT).show();
            // Disable all the required preferences
            syncNetworkPref.setEnabled(false);
            syncIntervalPref.setEnabled(false);
            resetAuthenticationPref.setEnabled(false);
            enableSyncPref.setChecked(false);
            getValues().putString("sync", "disabled");
            setAuthInProgress(false);
            disableSync(getActivity());
        }
    }

    /**
     * Unlike onAuthFailed, this runs whether or not authInProgress was set. It clears the flag,
     * enables the dependent preferences, stores the interval and network values and starts
     * syncing.
     */
    private void onAuthSucceeded() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        setAuthInProgress(false);
        Toast.makeText(getActivity(), getResources().getString(R.string.preferences_autmentication_success2), Toast.LENGTH_SHORT).show();
        // Enable all the required preferences
        syncNetworkPref.setEnabled(true);
        syncIntervalPref.setEnabled(true);
        resetAuthenticationPref.setEnabled(true);
        // Save settings into shared preference
        getValues().putInt("timeSyncInterval",
                Integer.parseInt(syncIntervalPref.getValue()));
        getValues().putString("sync", syncNetworkPref.getValue());
        startSyncService();
        SyncPrefEvent.log(getActivity(), "false", "true");
    }


    /**
     * Hands results to the dispatcher, which acts only on its own request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SyncSharePreferenceFragmentPermissionsDispatcher.onPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Reached only through the dispatcher, once write-storage permission is held or has just been
     * granted.
     */
    @NeedsPermission({
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    })
    public void proceedToSync() {
        handleSyncToggle();
    }

    /**
     * Called when the permission is denied or the rationale dialog is cancelled. It unticks the
     * checkbox so it no longer shows sync as on.
     */
    @OnPermissionDenied({
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    })
    void onWriteDenied() {
        ((CheckBoxPreference) findPreference("enableSyncPref")).setChecked(false);
        Toast.makeText(getActivity(), R.string.permission_recording_write_denied, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog receives the request: its proceed asks for the permission again, and its cancel
     * calls onWriteDenied.
     */
    @OnShowRationale({
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    })
    void showWriteRationale(final PermissionRequest request) {

        DialogCreator.createPermissionDialog(
                getActivity(),
                R.string.permission_audio_write_rationale,
                request
        ).show();

    }
}
