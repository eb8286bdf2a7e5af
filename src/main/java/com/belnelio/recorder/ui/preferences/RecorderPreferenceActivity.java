/*
 * Settings screen built from the recorderpreferences XML. onCreate looks up each preference by
 * key, fills summaries from stored values and attaches one listener object per entry. onResume
 * refreshes the theme, Bluetooth and format state, then either finishes a pending SoundCloud
 * sign-in from the launching intent or checks the result of a Dropbox sign-in started earlier.
 * Every cloud sign-in outcome turns the sync network, interval and reset entries on or off
 * together and writes the keys sync, timeSyncInterval, authenticationDone and
 * startedAuthentication. The probing methods try AudioRecord configurations, and the two a
 * callbacks update the directory held by FileNameFormatter.
 */
package com.belnelio.recorder.ui.preferences;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.audio.NetworkReceiver;
import com.belnelio.recorder.audio.core.AudioService;
import com.belnelio.recorder.cloud.CloudService;
import com.belnelio.recorder.cloud.SoundcloudService;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.AppPreferences;
import com.belnelio.recorder.utils.DropboxTokenStore;
import com.belnelio.recorder.utils.ErrorLogger;
import com.belnelio.recorder.utils.FileNameFormatter;
import com.belnelio.recorder.utils.GainFormatter;
import com.belnelio.recorder.utils.Logger;
import com.belnelio.recorder.utils.SyncScheduler;
import com.belnelio.recorder.utils.VersionInfo;

import java.util.Arrays;
import java.util.List;

import b.a.a.a.b_2;
import b.a.a.a.n;

public class RecorderPreferenceActivity
        extends PreferenceActivity
        implements n {
    /**
     * Sets requestCode to 1000, the value onActivityResult compares against. The screen starts
     * with no directory dialog until onCreate builds one.
     */
    public RecorderPreferenceActivity() {
        requestCode = 1000;
        authPending = false;
        skyroDialog = null;
    }

    public final int requestCode;
    public CheckBoxPreference enableSync;
    /**
     * In this class it is only ever dismissed, on each cloud sign-in outcome, and only when it is
     * non-null and showing.
     */
    public ProgressDialog progressDialog;
    public ListPreference syncIntervalPref;
    public ListPreference syncNetworkPref;
    public Preference resetAuthPref;
    public Preference changeThemeDialog;
    public Preference enableBluetooth;
    public Preference directoryDialog;
    public Preference licensesDialog;
    public Preference tagsDialog;
    public Preference aboutDialog;
    public ListPreference audioSourceListPref;
    public ListPreference audioRateListPref;
    public ListPreference audioFormatListPref;
    public ListPreference mp3BitratePref;
    public CheckBoxPreference enableAnalytics;
    public Preference soundcloudAuth;
    public CheckBoxPreference locationPref;
    public Preference audioGainPref;
    public ListPreference fileNamePref;
    public Preference versionDialog;
    public CheckBoxPreference skipEnabled;
    public Preference skipSilenceValue;
    public CheckBoxPreference showSilence;
    private CheckBoxPreference enableNoiseSuppressor;
    private CheckBoxPreference enableEchoCanceler;
    private CheckBoxPreference enableAutomaticGainControl;
    private boolean authPending;
    /**
     * Replaced after every directory choice in a(String) so that it opens at the new directory.
     * While it is null, a(String) and a() do nothing.
     */
    b_2 skyroDialog;
    CheckBoxPreference showPhotoCardPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The home button this enables is handled in onMenuItemSelected, which finishes the
        // activity.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(R.string.recorderactivity_menu_settings);

        // Every findPreference call below depends on this; until the XML is added, the lookups
        // find nothing.
        addPreferencesFromResource(R.xml.recorderpreferences);

        changeThemeDialog = (Preference) findPreference("changeTheme");
        fileNamePref = (ListPreference) findPreference("changeDefaultFileNameFormat");

        enableSync = (CheckBoxPreference) findPreference("enableSyncPref");
        audioRateListPref = (ListPreference) findPreference("audioRate");
        audioSourceListPref = (ListPreference) findPreference("source");
        audioFormatListPref = (ListPreference) findPreference("audioFormat");
        mp3BitratePref = (ListPreference) findPreference("mp3bitrate");
        audioGainPref = (Preference) findPreference("audioGain");
        showPhotoCardPref = (CheckBoxPreference) findPreference("showPhotoCard");
        enableBluetooth = (Preference) findPreference("enableBluetooth");
        syncNetworkPref = (ListPreference) findPreference("syncNetwork");
        syncIntervalPref = (ListPreference) findPreference("syncInterval");
        resetAuthPref = (Preference) findPreference("resetAuthentication");
        enableAnalytics = (CheckBoxPreference) findPreference("enableAnalytics");
        soundcloudAuth = (Preference) findPreference("authenticateSoundcloud");
        locationPref = (CheckBoxPreference) findPreference("enableLocation");
        directoryDialog = (Preference) findPreference("changeDirectory");
        licensesDialog = (Preference) findPreference("opensourcelicenses");
        tagsDialog = (Preference) findPreference("manageTags");
        aboutDialog = (Preference) findPreference("aboutUs");
        // Needs directoryDialog, which is looked up a few lines earlier. Without that lookup the
        // null guard would skip the summary.
        updateDirectorySummary();
        // Built up front and seeded with the directory FileNameFormatter currently holds, so the a
        // callbacks have a dialog to dismiss or replace.
        skyroDialog = b_2.a("Skyro", FileNameFormatter.getDirectory());
        versionDialog = (Preference) findPreference("version");
        skipEnabled = (CheckBoxPreference) findPreference("enableSkipSilence");
        skipSilenceValue = (Preference) findPreference("skipSilenceLevel");
        showSilence = (CheckBoxPreference) findPreference("enableShowSilenceOnRecording");
        enableNoiseSuppressor = (CheckBoxPreference) findPreference("enableNoiseSuppressor");
        enableEchoCanceler = (CheckBoxPreference) findPreference("enableEchoCanceler");
        enableAutomaticGainControl = (CheckBoxPreference) findPreference("enableAutomaticGainControl");

        // Reads enableSync, the sync, format, bitrate and rate entries and resetAuthPref, so it
        // must come after all of their lookups above.
        updateSyncSummaries();
        loadFileNameFormats();
        fileNamePref.setOnPreferenceChangeListener(new FileNameFormatChangeListener(this));
        changeThemeDialog.setOnPreferenceClickListener(new ThemeClickListener(this));
        audioRateListPref.setOnPreferenceChangeListener(new AudioRateChangeListener(this));
        String audioSource = AppPreferences.getString("preference_recording_source", "Microphone");
        List sources = Arrays.asList(getResources().getStringArray(R.array.source_type));
        List values = Arrays.asList(getResources().getStringArray(R.array.source_type_value));
        // The stored source is mapped to its label through two parallel arrays that share
        // positions. Example: a value that is the third item of source_type_value gives index 2,
        // so the summary and selection use the third item of source_type. "Microphone" is used
        // when nothing is stored. The value must appear in source_type_value, because get(-1)
        // throws.
        int index = values.indexOf(String.valueOf(audioSource));
        audioSourceListPref.setSummary((CharSequence) sources.get(index));
        audioSourceListPref.setValueIndex(index);
        audioSourceListPref.setOnPreferenceChangeListener(new AudioSourceChangeListener(this));
        audioFormatListPref.setOnPreferenceChangeListener(new AudioFormatChangeListener(this));
        mp3BitratePref.setOnPreferenceChangeListener(new Mp3BitrateChangeListener(this));
        // A missing gain reads as 0, which updateGainSummary shows as the no-gain text.
        updateGainSummary(AppPreferences.getInt("preference_audio_gain", 0));
        enableBluetooth.setOnPreferenceClickListener(new BluetoothClickListener(this));
        audioGainPref.setOnPreferenceClickListener(new AudioGainClickListener(this));
        syncIntervalPref.setOnPreferenceChangeListener(new SyncIntervalChangeListener(this));
        syncNetworkPref.setOnPreferenceChangeListener(new SyncNetworkChangeListener(this));
        resetAuthPref.setOnPreferenceClickListener(new ResetAuthenticationClickListener(this));
        enableSync.setOnPreferenceClickListener(new SyncEnableClickListener(this));
        enableAnalytics.setOnPreferenceClickListener(new AnalyticsClickListener(this));
        // A missing key counts as true, the same default ImagePreferenceFragment uses for this
        // key.
        boolean value = AppPreferences.getBoolean("preference_show_photo_card", true);
        showPhotoCardPref.setChecked(value);
        showPhotoCardPref.setOnPreferenceClickListener(new PhotoCardVisibilityClickListener(this));
        soundcloudAuth.setOnPreferenceClickListener(new SoundcloudAuthClickListener(this));
        directoryDialog.setOnPreferenceClickListener(new DirectoryClickListener(this));
        licensesDialog.setOnPreferenceClickListener(new LicensesClickListener(this));
        tagsDialog.setOnPreferenceClickListener(new ManageTagsClickListener(this));
        aboutDialog.setOnPreferenceClickListener(new AboutClickListener(this));
        // This one SharedPreferences instance is read here and also handed to the two skip-silence
        // listeners below.
        SharedPreferences prefs = AppPreferences.getPreferences();

        // The level entry is enabled only while skipping is on. When on, the summary shows the
        // stored level with a default of 25, giving "25 dB"; when off, the summary is cleared.
        boolean recordEnabled = prefs.getBoolean("preference_skipsilence_enabled", false);
        if(recordEnabled) {
            skipEnabled.setChecked(true);
            skipSilenceValue.setEnabled(true);
            int sensitivity = prefs.getInt("preference_skipsilence_value", 25);
            skipSilenceValue.setSummary(sensitivity + " dB");
        } else {
            skipEnabled.setChecked(false);
            skipSilenceValue.setEnabled(false);
            skipSilenceValue.setSummary("");
        }

        skipEnabled.setOnPreferenceChangeListener(new SkipSilenceChangeListener(this, prefs));
        skipSilenceValue.setOnPreferenceClickListener(new SkipSilenceLevelClickListener(this, prefs));

        showSilence.setOnPreferenceChangeListener(new ShowSilenceChangeListener(this));

        enableNoiseSuppressor.setOnPreferenceChangeListener ( new NoiseSuppressorChangeListener (this) );
        enableEchoCanceler.setOnPreferenceChangeListener ( new EchoCancelerChangeListener (this) );
        enableAutomaticGainControl.setOnPreferenceChangeListener (
                new AutomaticGainControlChangeListener (this) );

        versionDialog.setSummary(VersionInfo.getVersion(this));


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the activityStop call in onStop; both pass this activity for both arguments.
        AnalyticsTracker.activityStart ( this, this );
    }

    @Override
    protected void onStop() {
        super.onStop();

        AnalyticsTracker.activityStop ( this, this );
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume from the stored flag, not only in onCreate. A missing
        // preference_bluetooth reads as false.
        updateBluetoothSummary(AppPreferences.getBoolean("preference_bluetooth", false));

        String currentTheme = AppPreferences.getStringOrNull("theme_background");
        String themeName = null;

        // A missing theme and the value "default" both show "Default theme". Any other value shows
        // the stored theme_name, or "Custom theme" when that is missing.
        if (currentTheme == null) {
            themeName = "Default theme";
        } else if (currentTheme.equals("default")) {
            themeName = "Default theme";
        } else {
            themeName = AppPreferences.getString("theme_name", "Custom theme");
        }

        changeThemeDialog.setSummary(themeName);

        // Bitrate applies only to non-wav formats, so the entry is disabled for "wav" and enabled
        // for anything else. updateSyncSummaries applies the same rule together with the
        // summaries.
        if (audioFormatListPref.getValue().equals("wav"))
            mp3BitratePref.setEnabled(false);
        else
            mp3BitratePref.setEnabled(true);

        // A pending SoundCloud sign-in is completed from the data URI of the intent that opened
        // this activity.
        if (RecorderApplication.soundcloudAuthPending) {
            try {
                Uri uri = Uri.parse(getIntent().getDataString());
                String fragment = uri.getFragment();
                // The token is the text between the first "=" and the next "&". Example:
                // "access_token=abc&scope=x" gives start 13, end 16, token "abc".
                int start = fragment.indexOf("=") + 1;
                // If the URI has no fragment, or no "&" follows the "=", an exception is thrown
                // here or on the next line. The catch logs it, nothing is written, and
                // soundcloudAuthPending stays true, so the next resume tries again.
                int end = fragment.indexOf("&", start);
                String token = String.valueOf(fragment.subSequence(start, end));
                SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
                editor.putBoolean("soundcloud_activeaccount", true);
                editor.putString("soundcloud_access_token", token);
                // Stored next to the token; getQueryParameter gives null when the URI has no code
                // parameter.
                editor.putString("soundcloud_code", uri.getQueryParameter("code"));
                editor.commit();
                // The in-memory flags change only after the commit succeeds, and then
                // pushToSoundcloud starts the upload service.
                RecorderApplication.soundcloudConnected = true;
                RecorderApplication.soundcloudAuthPending = false;
                pushToSoundcloud();
            } catch (Exception localException) {
                ErrorLogger.log(localException);
            }
        } else {
            SharedPreferences appPrefs = AppPreferences.getPreferences();
            SharedPreferences.Editor editor = appPrefs.edit();
            // A value of -1 means probeRecordingFormat never saved a rate, and the list keeps its
            // own value. Otherwise the saved int is shown as the selected entry in the string form
            // the list stores.
            int sampleRateFromPrefs = appPrefs.getInt("audioRate", -1);
            if (sampleRateFromPrefs != -1) {
                audioRateListPref.setValue(String.valueOf(sampleRateFromPrefs));
            }
            // Runs only when no SoundCloud sign-in is pending.
            checkDropboxAuthentication();
        }
    }

    /**
     * Does nothing when CloudService.getSyncStatus() returns null. If sessionAndroid.a() is true,
     * it calls b(), stores the two fields of d() through DropboxTokenStore and turns sync on,
     * unless authenticationDone is already true. Otherwise, if startedAuthentication is set, it
     * reports failure and turns sync off. startedAuthentication is cleared on both paths, so the
     * outcome is handled once.
     */
    private void checkDropboxAuthentication() {
        final SharedPreferences appPrefs = AppPreferences.getPreferences();
        final SharedPreferences.Editor editor = appPrefs.edit();

        // Check if the Dropbox authentication was successful if user initiated authentication.
        Object dropboxSyncStatus = CloudService.getSyncStatus();

        if (dropboxSyncStatus != null) {
            com.dropbox.client2.a_2 session = (com.dropbox.client2.a_2) dropboxSyncStatus;

            if (session != null) {
                com.dropbox.client2.android.a_2 sessionAndroid =
                        (com.dropbox.client2.android.a_2) session.a();

                if (sessionAndroid.a()) {
                    try {
                        sessionAndroid.b();
                        if ((progressDialog != null) && (progressDialog.isShowing())) {
                            progressDialog.dismiss();
                        }
                        // Cleared before the early return below, so a repeat success also leaves
                        // the started flag off.
                        editor.putBoolean("startedAuthentication", false);
                        editor.commit();

                        // When authenticationDone is already true the method stops here, so the
                        // toast, token storage and sync start run only while the flag is false.
                        Boolean authStatus = Boolean.valueOf(appPrefs.getBoolean("authenticationDone", Boolean.valueOf(false)));
                        if (authStatus.booleanValue()) {
                            return;
                        }
                        Toast.makeText(this,
                                getResources().getString(R.string.preferences_autmentication_success2), Toast
                                        .LENGTH_SHORT).show();
                        com.dropbox.client2.c.p accessPair = sessionAndroid.d();

                        syncNetworkPref.setEnabled(true);
                        syncIntervalPref.setEnabled(true);
                        resetAuthPref.setEnabled(true);

                        // The interval entry holds a numeric string that is stored as an int, so
                        // "30" becomes 30. The chosen network value is stored unchanged under
                        // sync.
                        editor.putInt("timeSyncInterval",
                                Integer.parseInt(syncIntervalPref.getValue()));
                        editor.putString("sync", syncNetworkPref.getValue());
                        editor.commit();

                        // After the tokens are stored, onCloudAuthenticated enables the receiver,
                        // schedules syncing and starts a sync if none is running.
                        DropboxTokenStore.storeTokens(this,
                                this,
                                accessPair.a,
                                accessPair.b);

                        onCloudAuthenticated();

                    } catch (IllegalStateException e) {
                        // Only IllegalStateException is handled here. The failure toast appends
                        // the exception's message to the failure text.
                        ErrorLogger.log(e);
                        Toast.makeText(getApplicationContext(),
                                getResources()
                                        .getString(R.string.preferences_autmentication_failure2)
                                        + e.getLocalizedMessage(), Toast.LENGTH_SHORT)
                                .show();
                        ErrorLogger.log(e);
                    }
                } else {
                    // Check if user initiated authentication
                    Boolean authStatus = Boolean.valueOf(appPrefs.getBoolean("startedAuthentication", Boolean.valueOf(false)));
                    // When startedAuthentication is not set, an unfinished session is left alone,
                    // so opening the screen normally shows no failure.
                    if (authStatus.booleanValue()) {
                        if ((progressDialog != null) && (progressDialog.isShowing())) {
                            progressDialog.dismiss();
                        }

                        Toast.makeText(this,
                                getResources().getString(R.string.preferences_autmentication_failure3),
                                Toast.LENGTH_SHORT).show();

                        // Turning sync off: the three dependent entries are disabled, the box is
                        // unticked, sync is stored as "disabled", and onCloudAuthDisabled removes
                        // the receiver and schedule.
                        syncNetworkPref.setEnabled(false);
                        syncIntervalPref.setEnabled(false);
                        resetAuthPref.setEnabled(false);

                        enableSync.setChecked(false);

                        editor.putBoolean("authenticationDone", false);
                        editor.putString("sync", "disabled");
                        editor.putBoolean("startedAuthentication", false);
                        editor.commit();

                        onCloudAuthDisabled();
                    }
                }
            } else {
                // Check if user initiated authentication
                Boolean authStatus = Boolean.valueOf(appPrefs.getBoolean("startedAuthentication", Boolean.valueOf(false)));
                if (authStatus.booleanValue()) {
                    Toast.makeText(this,
                            getResources().getString(R.string.preferences_autmentication_failure3),
                            Toast.LENGTH_SHORT).show();

                    syncNetworkPref.setEnabled(false);
                    syncIntervalPref.setEnabled(false);
                    resetAuthPref.setEnabled(false);

                    enableSync.setChecked(false);

                    editor.putBoolean("authenticationDone", false);
                    editor.putString("sync", "disabled");
                    editor.putBoolean("startedAuthentication", false);
                    editor.commit();

                    onCloudAuthDisabled();
                }
            }
        }
    }

    /**
     * Returns true at the first configuration that initializes for the given source. It tries
     * 16-bit mono, 16-bit stereo, 8-bit mono and 8-bit stereo in that order, at the rate saved
     * under audioRate (44100 if none). Unlike probeRecordingFormat it saves nothing. An exception
     * for one combination is logged and the loop moves on; false means all four failed.
     */
    boolean canRecordFromSource(int audioRecordSource) {

        // Not every device supports every encoding and channel configuration,
        // so each combination is tried until one initializes.

        final int sampleRate = AppPreferences.getInt("audioRate", 44100);
        final short[] audioEncodings = new short[]{AudioFormat.ENCODING_PCM_16BIT,
                AudioFormat.ENCODING_PCM_8BIT};
        final short[] audioChannelConfigs = new short[]{
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.CHANNEL_IN_STEREO
        };

        AudioRecord audioRecord = null;

        for (short format : audioEncodings) {
            for (short config : audioChannelConfigs) {
                try {
                    Logger.debug("[checkRecordingSource] trying: c:" + config
                            + ", f:" + format + ", r:" + sampleRate);

                    final int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                            config,
                            format);

                    // Combinations that getMinBufferSize rejects are skipped without building an
                    // AudioRecord.
                    if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                        audioRecord = new AudioRecord(audioRecordSource,
                                sampleRate,
                                config,
                                format,
                                bufferSize);

                        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                            // The test recorder is released at once. If recordingState is 0 and
                            // AudioService holds a recorder in its static field, that one is also
                            // released and the field set to null.
                            audioRecord.release();
                            if (RecorderApplication.recordingState == 0
                                    && AudioService.audioRecord != null) {
                                AudioService.audioRecord.release();
                                AudioService.audioRecord = null;
                            }
                            return true;
                        }
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                    Logger.error(e.getMessage());
                }
            }
        }

        return false;
    }

    /**
     * Probes with audio source value 1 at the given rate. Through probeRecordingFormat, this saves
     * the first configuration that works.
     */
    boolean canRecordFromSourceAtDefaultRate(int sampleRate) {
        return probeRecordingFormat(sampleRate,
                1);
    }

    /**
     * Uses the same search order as canRecordFromSource, but the rate is passed in. The first
     * configuration that initializes is saved under audioRate, audioChannelConfig and audioFormat
     * before it returns true. That saved audioRate is what canRecordFromSource and onResume read
     * back. Returns false and saves nothing when no combination works.
     */
    boolean probeRecordingFormat(final int sampleRate, final int audioSource) {

        // Not every device supports every encoding and channel configuration,
        // so each combination is tried until one initializes.

        final short[] audioEncodings = new short[]{AudioFormat.ENCODING_PCM_16BIT,
                AudioFormat.ENCODING_PCM_8BIT};
        final short[] audioChannelConfigs = new short[]{
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.CHANNEL_IN_STEREO
        };

        AudioRecord audioRecord = null;

        for (short format : audioEncodings) {
            for (short config : audioChannelConfigs) {
                try {
                    Logger.debug("[checkRecording] trying: c:" + config
                            + ", f:" + format + ", r:" + sampleRate);

                    final int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                            config,
                            format);

                    if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                        audioRecord = new AudioRecord(audioSource,
                                sampleRate,
                                config,
                                format,
                                bufferSize);

                        if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                            // Remember the working configuration
                            final SharedPreferences appPrefs = AppPreferences.getPreferences();
                            final SharedPreferences.Editor editor = appPrefs.edit();
                            editor.putInt("audioRate", sampleRate);
                            editor.putInt("audioChannelConfig", config);
                            editor.putInt("audioFormat", format);
                            editor.commit();

                            audioRecord.release();
                            if (RecorderApplication.recordingState == 0
                                    && AudioService.audioRecord != null) {
                                AudioService.audioRecord.release();
                                AudioService.audioRecord = null;
                            }
                            return true;
                        }
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                    Logger.error(e.getMessage());
                }
            }
        }

        return false;
    }

    /**
     * The branch runs only when requestCode equals this.requestCode and resultCode is -1
     * (Activity.RESULT_OK). Success is then taken from RecorderApplication.driveAuthenticated, not
     * from resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == this.requestCode) && (resultCode == -1)) {
            if ((progressDialog != null) && (progressDialog.isShowing())) {
                progressDialog.dismiss();
            }

            // On success, syncType becomes "drive", the sync entries are enabled, and the current
            // interval and network are stored as on the Dropbox success path.
            if (RecorderApplication.driveAuthenticated) {
                Toast.makeText(this,
                        "Congratulations, drive authentication was successful",
                        Toast.LENGTH_LONG).show();

                SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();

                editor.putString("syncType", "drive");

                syncNetworkPref.setEnabled(true);
                syncIntervalPref.setEnabled(true);
                resetAuthPref.setEnabled(true);

                editor.putInt("timeSyncInterval",
                        Integer.parseInt(syncIntervalPref.getValue()));
                editor.putString("sync", syncNetworkPref.getValue());
                editor.commit();
            } else {
                Toast.makeText(this,
                        getResources().getString(
                                R.string.preferences_autmentication_failure),
                        Toast.LENGTH_LONG).show();

                // Failure resets the same entries and keys as a failed Dropbox sign-in.
                syncNetworkPref.setEnabled(false);
                syncIntervalPref.setEnabled(false);
                resetAuthPref.setEnabled(false);

                enableSync.setChecked(false);

                SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();

                editor.putBoolean("authenticationDone", false);
                editor.putString("sync", "disabled");
                editor.putBoolean("startedAuthentication", false);
                editor.commit();
            }
        }
    }

    public void pushToSoundcloud() {
        Intent localIntent = new Intent(this, SoundcloudService.class);
        // The service is told what to do through the method extra, here "push".
        localIntent.putExtra("method", "push");
        startService(localIntent);
    }

    /**
     * A non-null name becomes the new directory: the summary is refreshed and the dialog is
     * replaced by one seeded with that directory, so the next open starts there. A null name only
     * dismisses the current dialog, which is kept for reuse. Nothing happens when skyroDialog is
     * null, and exceptions are logged.
     */
    @Override
    public void a(String name) {
        try {
            if (skyroDialog != null) {
                if (name != null) {
                    FileNameFormatter.setDirectory(name);
                    updateDirectorySummary();

                    skyroDialog.dismiss();
                    skyroDialog = null;
                    skyroDialog = b_2.a("Skyro", FileNameFormatter.getDirectory());
                } else {
                    skyroDialog.dismiss();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Dismisses the dialog and leaves the directory unchanged.
     */
    @Override
    public void a() {
        if (skyroDialog != null) {
            skyroDialog.dismiss();
        }
    }

    /**
     * Does nothing if directoryDialog has not been found.
     */
    private void updateDirectorySummary() {
        if (directoryDialog != null) {
            directoryDialog.setSummary(FileNameFormatter.getDirectory());

        }
    }

    /**
     * Enables NetworkReceiver and schedules syncing through SyncScheduler. It also starts one sync
     * right away unless CloudService.syncing shows one is already running.
     */
    final void onCloudAuthenticated() {
        enableNetworkReceiver();

        SyncScheduler.schedule(this);

        if (!CloudService.syncing) {
            startCloudSync();
        }
    }

    /**
     * Undoes the receiver and schedule changes of onCloudAuthenticated; a sync already started is
     * not stopped here.
     */
    final void onCloudAuthDisabled() {
        disableNetworkReceiver();

        SyncScheduler.cancel(this);
    }

    private void enableNetworkReceiver() {
        ComponentName receiver = new ComponentName(getApplicationContext(),
                NetworkReceiver.class);

        PackageManager pm = getPackageManager();

        // The package manager keeps this enabled state beyond this activity. DONT_KILL_APP keeps
        // the app process running while the setting changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    private void disableNetworkReceiver() {
        ComponentName receiver = new ComponentName(getApplicationContext(),
                NetworkReceiver.class);

        PackageManager pm = getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Sets the enabled state and summaries of the sync, format, bitrate and rate entries from
     * their current values. Each label is found at the value's position in a values array and read
     * from the matching labels array.
     */
    private void updateSyncSummaries() {
        // With sync off, the three dependent entries are disabled and show their generic
        // summaries.
        if (!enableSync.isChecked()) {
            syncNetworkPref.setEnabled(false);
            syncIntervalPref.setEnabled(false);
            resetAuthPref.setEnabled(false);
            syncNetworkPref.setSummary(R.string.preferences_onlinesync_enablewifi_summary);
            syncIntervalPref.setSummary(R.string.preferences_onlinesync_syncinterval_summary);
        } else {
            List entries = Arrays.asList(getResources().getStringArray(R.array.syncNetwork));
            List values = Arrays.asList(getResources().getStringArray(R.array.syncNetworkValues));
            int index = values.indexOf(String.valueOf(syncNetworkPref.getValue()));
            // A value missing from the values array gives index -1, which falls back to the first
            // label instead of failing.
            if (index >= 0)
                syncNetworkPref.setSummary((CharSequence) entries.get(index));
            else {
                syncNetworkPref.setSummary((CharSequence) entries.get(0));
            }

            entries = Arrays.asList(getResources().getStringArray(R.array.syncInterval));
            values = Arrays.asList(getResources().getStringArray(R.array.syncIntervalValues));
            index = values.indexOf(String.valueOf(syncIntervalPref.getValue()));

            if (index >= 0)
                syncIntervalPref.setSummary((CharSequence) entries.get(index));
            else {
                syncIntervalPref.setSummary((CharSequence) entries.get(0));
            }

        }
        // "wav" uses the first format label and disables bitrate, and "mp3" uses the second. Any
        // other value uses the third and, like mp3, enables bitrate.
        if (audioFormatListPref.getValue().equals("wav")) {
            audioFormatListPref.setSummary(getResources().getStringArray(R.array.format)[0]);
            mp3BitratePref.setEnabled(false);
            mp3BitratePref.setSummary(R.string.preferences_audio_mp3bitrate_summary);
        } else {
            if (audioFormatListPref.getValue().equals("mp3"))
                audioFormatListPref.setSummary(getResources().getStringArray(R.array.format)[1]);
            else {
                audioFormatListPref.setSummary(getResources().getStringArray(R.array.format)[2]);
            }
            mp3BitratePref.setEnabled(true);

            // A result of -1 means no bitrate is stored. Both that and a value missing from
            // mp3bitrateValues show the generic summary. Example: a stored 128 found at position 2
            // shows the third label.
            int kbps = AppPreferences.getStoredInt("mp3bitrate");

            if (kbps != -1) {
                List entries = Arrays.asList(getResources().getStringArray(R.array.mp3bitrate));
                List values = Arrays.asList(getResources().getStringArray(R.array.mp3bitrateValues));
                int index = values.indexOf(String.valueOf(kbps));
                if (index >= 0) {
                    mp3BitratePref.setSummary((CharSequence) entries.get(index));
                } else
                    mp3BitratePref.setSummary(R.string.preferences_audio_mp3bitrate_summary);
            } else {
                mp3BitratePref.setSummary(R.string.preferences_audio_mp3bitrate_summary);
            }
        }
        // The rate summary is set whether or not sync is on, and it falls back to the first label
        // for an unknown value.
        List entries = Arrays.asList(getResources().getStringArray(R.array.rate));
        List values = Arrays.asList(getResources().getStringArray(R.array.rateValues));
        int index = values.indexOf(String.valueOf(audioRateListPref.getValue()));
        if (index >= 0)
            audioRateListPref.setSummary((CharSequence) entries.get(index));
        else
            audioRateListPref.setSummary((CharSequence) entries.get(0));
    }

    private void startCloudSync() {
        Intent intent = new Intent(this, CloudService.class);
        intent.putExtra("method", "sync");
        startService(intent);
    }

    /**
     * The stored choice (default 0) indexes both arrays, so it must be below their length. The
     * last label is replaced by the stored custom name, or by the recording status text when none
     * is stored. Example: with four formats and choice 3, the summary is that custom text.
     */
    private void loadFileNameFormats() {
        final int choice = AppPreferences.getInt("preference_default_file_format_name_choice",
                0);
        final String customText = AppPreferences.getString(
                "preference_default_file_format_name_string",
                getString(R.string.recorderactivity_status_recording));

        final String[] buttons = getResources().getStringArray(R.array.name_formats);
        final String[] values = getResources().getStringArray(R.array.name_formats_values);
        buttons[buttons.length - 1] = customText;

        fileNamePref.setEntries(buttons);
        fileNamePref.setEntryValues(values);
        fileNamePref.setDefaultValue(values[choice]);
        fileNamePref.setValue(values[choice]);
        fileNamePref.setSummary(buttons[choice]);
    }

    /**
     * Works like loadFileNameFormats but takes the choice and custom text as arguments. A null
     * customText falls back to the stored string, then to the recording status text.
     */
    private void updateFileNameFormat(int choice, String customText) {
        final String[] buttons = getResources().getStringArray(R.array.name_formats);
        final String[] values = getResources().getStringArray(R.array.name_formats_values);
        if (customText != null) {
            buttons[buttons.length - 1] = customText;
        } else {
            final String defaultComplete = getString(R.string.recorderactivity_status_recording);
            buttons[buttons.length - 1] = AppPreferences.getString(
                    "preference_default_file_format_name_string",
                    defaultComplete);
        }

        fileNamePref.setEntries(buttons);
        fileNamePref.setEntryValues(values);
        fileNamePref.setDefaultValue(values[choice]);
        fileNamePref.setValue(values[choice]);
        fileNamePref.setSummary(buttons[choice]);
    }

    /**
     * Returns true for every item, so all selections count as handled; only the home button acts,
     * by closing the screen.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * A value of 0 shows the no-gain text, and any other value is formatted by GainFormatter.
     */
    final void updateGainSummary(int newValue) {
        if (newValue == 0) {
            audioGainPref.setSummary(getString(R.string.no_gain));
        } else {
            audioGainPref.setSummary(GainFormatter.format(this, newValue));
        }
    }

    private void updateBluetoothSummary(boolean aBoolean) {
        if(aBoolean) {
            enableBluetooth.setSummary(R.string.preference_bluetooth_summary_enabled);
        } else {
            enableBluetooth.setSummary(R.string.preference_bluetooth_summary_disabled);
        }
    }

    /**
     * The added item always shows in the action bar, and FeaturesMenuClickListener handles its
     * clicks. The superclass result is returned.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(R.string.activity_store_get_all_features);
        item.setIcon(R.drawable.ic_shopping_cart_white_24dp).setOnMenuItemClickListener(
                new FeaturesMenuClickListener(this))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);
    }
}
