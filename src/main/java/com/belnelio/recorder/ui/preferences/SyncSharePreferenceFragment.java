/*
 * Manages the sync and share settings screen: it wires five preferences to listener objects, keeps
 * the network, interval and reset entries enabled only while syncing is on, and shows the chosen
 * list labels as summaries. On each resume it first checks the cloud session returned by
 * CloudService.getSyncStatus and, when a sign-in has just finished, saves the interval, network
 * and token and turns syncing on; it then completes a pending SoundCloud sign-in from the
 * activity's intent URI. Syncing is switched on by enabling NetworkReceiver, scheduling through
 * SyncScheduler and starting CloudService, and switched off by the reverse receiver and schedule
 * steps. The Drive sign-in result arrives in onActivityResult, which uses the same preference keys
 * and the same UI reset.
 */
package com.belnelio.recorder.ui.preferences;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.audio.NetworkReceiver;
import com.belnelio.recorder.cloud.CloudService;
import com.belnelio.recorder.cloud.SoundcloudService;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.AppPreferences;
import com.belnelio.recorder.utils.DropboxTokenStore;
import com.belnelio.recorder.utils.ErrorLogger;
import com.belnelio.recorder.utils.SyncScheduler;

import java.util.Arrays;
import java.util.List;

public class SyncSharePreferenceFragment extends BasePreferenceFragment {

    /**
     * Request code the sign-in activity result must carry; onActivityResult ignores every other
     * code.
     */
    private final int authRequestCode = 1000;

    CheckBoxPreference enableSyncPreference;
    ListPreference syncNetworkPreference;
    ListPreference syncIntervalPreference;
    Preference resetAuthenticationPreference;
    private Preference authenticateSoundcloudPreference;

    /**
     * Never created in this class; every result path dismisses it only when it is non-null and
     * showing.
     */
    ProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackScreenView(getActivity());
    }

    @Override
    int getPreferenceXmlId() {
        return R.xml.preference_sync_share;
    }

    @Override
    String getFragmentTitle() {
        return getActivity().getString(R.string.sync_and_share);
    }

    @Override
    void findPreferences() {
        // Keys must match those in preference_sync_share; a cast fails with ClassCastException if
        // a key names a different preference type, and a missing key leaves a null field that
        // bindListeners would then dereference.
        enableSyncPreference = (CheckBoxPreference) findPreference("enableSyncPref");
        syncNetworkPreference = (ListPreference) findPreference("syncNetwork");
        syncIntervalPreference = (ListPreference) findPreference("syncInterval");
        resetAuthenticationPreference = findPreference("resetAuthentication");
        authenticateSoundcloudPreference = findPreference("authenticateSoundcloud");
    }

    @Override
    void bindListeners() {
        // The listener fields are set by instance initializers, so they already exist when this
        // runs.
        syncIntervalPreference.setOnPreferenceChangeListener(syncIntervalChangeListener);
        syncNetworkPreference.setOnPreferenceChangeListener(syncNetworkChangeListener);
        resetAuthenticationPreference.setOnPreferenceClickListener(resetAuthenticationClickListener);
        enableSyncPreference.setOnPreferenceClickListener(enableSyncClickListener);
        authenticateSoundcloudPreference.setOnPreferenceClickListener(authenticateClickListener);
    }

    @Override
    void updatePreferenceStates() {
        // With sync off, the three dependent entries are disabled and the two lists show fixed
        // descriptive summaries instead of their values.
        if (!enableSyncPreference.isChecked()) {
            syncNetworkPreference.setEnabled(false);
            syncIntervalPreference.setEnabled(false);
            resetAuthenticationPreference.setEnabled(false);
            syncNetworkPreference.setSummary(R.string.preferences_onlinesync_enablewifi_summary);
            syncIntervalPreference.setSummary(R.string.preferences_onlinesync_syncinterval_summary);
        } else {
            List<String> syncNetworkStrings = Arrays.asList(getResources().getStringArray(R.array.syncNetwork));
            List<String> syncNetworkValues = Arrays.asList(getResources().getStringArray(R.array.syncNetworkValues));
            // Finds the stored value in the values array and shows the label at the same index, so
            // the two arrays must stay parallel. String.valueOf turns a null value into the text
            // "null", which normally matches nothing, so an unset or unknown value falls back to
            // the first label. For example, a stored value equal to the second entry of
            // syncNetworkValues gives index 1, and the second syncNetwork label becomes the
            // summary.
            int index = syncNetworkValues.indexOf(String.valueOf(syncNetworkPreference.getValue()));
            if (index >= 0)
                syncNetworkPreference.setSummary(syncNetworkStrings.get(index));
            else
                syncNetworkPreference.setSummary(syncNetworkStrings.get(0));

            List<String> syncIntervalStrings = Arrays.asList(getResources().getStringArray(R.array.syncInterval));
            List<String> syncIntervalValues = Arrays.asList(getResources().getStringArray(R.array.syncIntervalValues));
            // Same lookup for the interval list, reusing index.
            index = syncIntervalValues.indexOf(String.valueOf(syncIntervalPreference.getValue()));
            if (index >= 0)
                syncIntervalPreference.setSummary(syncIntervalStrings.get(index));
            else
                syncIntervalPreference.setSummary(syncIntervalStrings.get(0));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the SoundCloud check, so a finished cloud sign-in is handled even while a
        // SoundCloud sign-in is pending.
        checkAuthenticationStatus();

        // The sign-in result arrives in the data URI of the activity's intent. The token is the
        // text between the first '=' and the next '&' after it in the URI fragment. For example,
        // "access_token=abc&scope=x" gives "abc".
        if(RecorderApplication.soundcloudAuthPending) {
            // Any exception here, for instance a fragment with no '&' after the '=' so that
            // indexOf returns -1 and subSequence throws, is logged and leaves
            // soundcloudAuthPending true, so the next resume tries again.
            try {
                Uri uri = Uri.parse(getActivity().getIntent().getDataString());
                String fragmentToken = uri.getFragment();
                String accessToken = String.valueOf(fragmentToken.subSequence(fragmentToken.indexOf("=") + 1, fragmentToken.indexOf("&", fragmentToken.indexOf("=") + 1)));

                SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
                editor.putBoolean("soundcloud_activeaccount", true);
                editor.putString("soundcloud_access_token", accessToken);
                // The code comes from the query string, separately from the token in the fragment.
                editor.putString("soundcloud_code", uri.getQueryParameter("code"));
                editor.commit();

                // The static flags change only after the commit, and the push service starts only
                // once a token is stored.
                RecorderApplication.soundcloudAuthenticated = true;
                RecorderApplication.soundcloudAuthPending = false;

                startSoundcloudPush();
            } catch (Exception ex) {
                ErrorLogger.logError(ex);
            }
        }
    }

    private Preference.OnPreferenceChangeListener syncIntervalChangeListener = new SyncIntervalChangeListener(this);
    private Preference.OnPreferenceChangeListener syncNetworkChangeListener = new SyncNetworkChangeListener(this);
    private Preference.OnPreferenceClickListener resetAuthenticationClickListener = new ResetAuthenticationClickListener(this);
    private Preference.OnPreferenceClickListener enableSyncClickListener = new EnableSyncClickListener(this);
    private Preference.OnPreferenceClickListener authenticateClickListener = new AuthenticateClickListener(this);

    /**
     * Enables NetworkReceiver, registers the scheduled sync, and starts an immediate sync unless
     * CloudService.syncing reports one already running.
     */
    final void enableSyncing() {
        enableNetworkReceiver();
        SyncScheduler.scheduleSync(getActivity());
        if (!CloudService.syncing)
               startSyncService();
    }

    /**
     * Reverses the receiver and schedule steps of enableSyncing; a sync service that is already
     * running is not stopped here.
     */
    final void disableSyncing() {
        disableNetworkReceiver();
        SyncScheduler.cancelSync(getActivity());
    }

    private void enableNetworkReceiver() {
        ComponentName receiver = new ComponentName(getActivity(), NetworkReceiver.class);
        PackageManager pm = getActivity().getPackageManager();

        // DONT_KILL_APP keeps the process alive while the component's enabled state changes.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void disableNetworkReceiver() {
        ComponentName receiver = new ComponentName(getActivity(), NetworkReceiver.class);
        PackageManager pm = getActivity().getPackageManager();

        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void startSyncService() {
        Intent serviceIntent = new Intent(getActivity(), CloudService.class);
        // The "method" extra carries the action name "sync" for CloudService.
        serviceIntent.putExtra("method", "sync");
        getActivity().startService(serviceIntent);
    }

    /**
     * Returns at once when CloudService.getSyncStatus gives no session. If the session's a()
     * reports false while startedAuthentication is set, the sign-in is treated as failed: the UI
     * and stored state are reset and syncing is turned off. If it reports true, b() is called,
     * startedAuthentication is cleared, and while authenticationDone is still false the chosen
     * interval and network are saved with the token and syncing starts.
     */
    private void checkAuthenticationStatus() {
        SharedPreferences prefs = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        
		/* Let's get the session from API SERVICE */
        Object sessionObj = CloudService.getSyncStatus();

        if (sessionObj == null) {
            return;
        }

        com.dropbox.client2.a_2 session = (com.dropbox.client2.a_2) sessionObj;

        if (session == null) {
            if(Boolean.valueOf(prefs.getBoolean("startedAuthentication", false))) {
                Toast.makeText(getActivity(), getResources().getString(R.string.preferences_autmentication_failure3), Toast.LENGTH_SHORT).show();

                syncNetworkPreference.setEnabled(false);
                syncIntervalPreference.setEnabled(false);
                resetAuthenticationPreference.setEnabled(false);
                enableSyncPreference.setChecked(false);

                editor.putBoolean("authenticationDone", false);
                editor.putString("sync", "disabled");
                editor.putBoolean("startedAuthentication", false);
                editor.commit();

                disableSyncing();
            }

            return;
        }

        com.dropbox.client2.android.a_2 authSession = (com.dropbox.client2.android.a_2) session.a();

        // With a() false and no sign-in started, nothing changes.
        if (!authSession.a()) {
            if (Boolean.valueOf(prefs.getBoolean("startedAuthentication", false))) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                Toast.makeText(getActivity(), getResources().getString(R.string.preferences_autmentication_failure3), Toast.LENGTH_SHORT).show();

                syncNetworkPreference.setEnabled(false);
                syncIntervalPreference.setEnabled(false);
                resetAuthenticationPreference.setEnabled(false);
                enableSyncPreference.setChecked(false);

                // Same reset as the failure path in onActivityResult: authenticationDone false,
                // sync "disabled", startedAuthentication false.
                editor.putBoolean("authenticationDone", false);
                editor.putString("sync", "disabled");
                editor.putBoolean("startedAuthentication", false);
                editor.commit();

                disableSyncing();
            } else {
                return;
            }
        } else {
            try {
                // An IllegalStateException from b() skips everything below and is shown in a toast
                // with its message appended.
                authSession.b();

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();

                // Cleared and committed before the authenticationDone check, so a later resume
                // with a() false returns early instead of reporting a failure.
                editor.putBoolean("startedAuthentication", false);
                editor.commit();

                boolean authenticationDone = Boolean.valueOf(prefs.getBoolean("authenticationDone", false));
                if (!authenticationDone) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.preferences_autmentication_success2), Toast.LENGTH_SHORT).show();
                    com.dropbox.client2.c.p token = authSession.d();

                    syncNetworkPreference.setEnabled(true);
                    syncIntervalPreference.setEnabled(true);
                    resetAuthenticationPreference.setEnabled(true);

                    // Integer.parseInt needs the interval value to be a numeric string; the same
                    // parsed value is stored here and passed to DropboxTokenStore.
                    editor.putInt("timeSyncInterval", Integer.parseInt(syncIntervalPreference.getValue()));
                    editor.putString("sync", syncNetworkPreference.getValue());
                    editor.commit();

                    // The token is saved together with the interval and network before
                    // enableSyncing starts the first sync.
                    DropboxTokenStore.saveToken(getActivity(), token.a, token.b, Integer.parseInt(syncIntervalPreference.getValue()), syncNetworkPreference.getValue());
                    enableSyncing();
                }
            } catch (IllegalStateException e) {
                ErrorLogger.logError(e);
                Toast.makeText(getActivity(), getResources().getString(R.string.preferences_autmentication_failure2) + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                ErrorLogger.logError(e);
            }
        }
    }

    /**
     * Starts SoundcloudService with the "push" action in its "method" extra; onResume calls this
     * once a SoundCloud token is stored.
     */
    public void startSoundcloudPush() {
        Intent pushIntent = new Intent(getActivity(), SoundcloudService.class);
        pushIntent.putExtra("method", "push");
        getActivity().startService(pushIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results with the request code authRequestCode get past this check.
        if (requestCode != authRequestCode) {
            return;
        }

        // The dialog is dismissed whether the Drive sign-in worked or not.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // The outcome comes from the static RecorderApplication.driveAuthenticated flag, not from
        // resultCode or the intent.
        if (RecorderApplication.driveAuthenticated) {
            Toast.makeText(getActivity(), "Congratulations, drive authentication was successful", Toast.LENGTH_LONG).show();

            SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
            // On success the sync type, interval and network are written in one commit.
            editor.putString("syncType", "drive");
            syncNetworkPreference.setEnabled(true);
            syncIntervalPreference.setEnabled(true);
            resetAuthenticationPreference.setEnabled(true);

            editor.putInt("timeSyncInterval", Integer.parseInt(syncIntervalPreference.getValue()));
            editor.putString("sync", syncNetworkPreference.getValue());
            editor.commit();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.preferences_autmentication_failure), Toast.LENGTH_LONG).show();

            syncNetworkPreference.setEnabled(false);
            syncIntervalPreference.setEnabled(false);
            resetAuthenticationPreference.setEnabled(false);
            // setChecked changes the box without firing the click listener set in bindListeners.
            enableSyncPreference.setChecked(false);

            SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
            editor.putBoolean("authenticationDone", false);
            editor.putString("sync", "disabled");
            editor.putBoolean("startedAuthentication", false);
            editor.commit();
        }
    }
}
