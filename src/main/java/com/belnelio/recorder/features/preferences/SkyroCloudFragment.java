/*
 * Builds the cloud sync settings screen. It looks up its preferences by key, wires click handlers
 * that open account, billing, referral, contact and import screens, and enables or disables
 * controls from the login state and from a cloud-enabled flag that is read asynchronously.
 * Importing files, downloading all recordings and freeing space each pass through a confirmation
 * dialog and then SkyroCloudFragmentPermissionsDispatcher, which calls back into the public
 * permission-annotated methods once storage access is held. The free-space check shares the
 * progressDialog field between its start and its asynchronous callbacks. onResume reapplies the
 * login-dependent and cloud-dependent state each time the screen returns to the foreground.
 */
package com.belnelio.recorder.features.preferences;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.events.preferences.VisitSettingsSyncEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.features.auth.AuthManager;
import com.belnelio.recorder.features.auth.BasicLoginActivity;
import com.belnelio.recorder.features.download.DownloadAll;
import com.belnelio.recorder.features.download.FreeSpace;
import com.belnelio.recorder.features.help.ContactUsActivity;
import com.belnelio.recorder.features.importext.ImportService;
import com.belnelio.recorder.features.invoices.InvoicesActvity;
import com.belnelio.recorder.features.invoices.Profile;
import com.belnelio.recorder.features.referral.ReferralManager;
import com.belnelio.recorder.features.subscription.BillingActivity;
import com.belnelio.recorder.features.upload.UploadPreferences;
import com.belnelio.recorder.features.upload.periodic.PeriodicUpload;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.LocaleUtils;
import com.belnelio.schema.upload.Uploadable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

import timber.log.Timber;

/**
 * The annotation pairs with SkyroCloudFragmentPermissionsDispatcher, whose static methods the
 * dialogs call instead of invoking the permission-needing methods directly.
 */
@RuntimePermissions
public class SkyroCloudFragment extends InitializedPreferenceFragment
{
    public static final String TAG = "SkyroCloudFragment";

    /**
     * These fields are filled in bindPreferences by key lookup, so the keys must match the XML
     * named by getPreferencesXml; otherwise findPreference returns null and the later setEnabled
     * or listener calls on that field fail.
     */
    private Preference loginOrLogoutPreference;
    private Preference referPreference;
    private Preference purchaseSubscriptionPreference;

    private CheckBoxPreference uploadOnAnyNetworkPreference;
    private CheckBoxPreference deleteRecordingOnUploadPreference;

    private Preference skyroProProfilePreference;
    private Preference previousInvoicesPreference;
    private Preference deleteAccountPreference;

    private Preference downloadAllDataPreference;
    private Preference importLocalRecordingsPreference;
    private Preference legacyDropboxPreference;
    private Preference downloadAllPreference;
    private Preference freeUpSpacePreference;

    /**
     * Created by startFreeSpaceCheck and dismissed by whichever FreeSpace callback arrives,
     * success or error; each new check replaces the previous reference.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onStart()
    {
        super.onStart();
        // onStart runs on every return to the screen, including coming back from other activities,
        // so the visit event is logged each time and not only on first creation.
        VisitSettingsSyncEvent.log(getActivity());
    }

    @Override
    String getScreenTitle()
    {
        return getActivity().getString(R.string.sync_and_share);
    }

    @Override
    void bindPreferences()
    {
        // Only looks references up, so it must run before setPreferenceListeners,
        // syncPreferenceState and onResume, which all dereference these fields.
        loginOrLogoutPreference = findPreference("loginOrLogout");
        referPreference = findPreference("refer");
        purchaseSubscriptionPreference = findPreference("purchaseSubscription");

        // The XML entries for these two keys must be checkbox preferences, or these casts throw
        // ClassCastException.
        uploadOnAnyNetworkPreference = (CheckBoxPreference) findPreference("uploadOnAnyNetwork");
        deleteRecordingOnUploadPreference = (CheckBoxPreference) findPreference("deleteRecordingOnUpload");

        legacyDropboxPreference = findPreference("legacyDropbox");
        downloadAllPreference = findPreference("downloadAll");
        freeUpSpacePreference = findPreference("freeUpSpace");

        skyroProProfilePreference = findPreference("skyroProProfile");
        previousInvoicesPreference = findPreference("previousInvoices");
        deleteAccountPreference = findPreference("deleteAccount");
        downloadAllDataPreference = findPreference("downloadAllData");
        importLocalRecordingsPreference = findPreference("importLocalRecordings");
    }

    @Override
    void setPreferenceListeners()
    {
        // The login, purchase, legacy Dropbox and two checkbox listeners are not set here; they
        // are attached again on every onResume.
        referPreference.setOnPreferenceClickListener(preference -> onReferClick(preference));

        downloadAllPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Only asks for confirmation here; the download itself starts from the dialog's
                // Yes button, by way of the dispatcher.
                createDownloadAllConfirmDialog().show();
                return true;
            }
        });

        freeUpSpacePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Shows a progress dialog and starts the asynchronous calculation; its result
                // decides whether a confirmation dialog or a toast follows.
                startFreeSpaceCheck();
                return true;
            }
        });

        skyroProProfilePreference.setOnPreferenceClickListener(preference -> onProfileClick(preference));

        previousInvoicesPreference.setOnPreferenceClickListener(preference -> onInvoicesClick(preference));
        deleteAccountPreference.setOnPreferenceClickListener(preference -> onDeleteAccountClick(preference));
        downloadAllDataPreference.setOnPreferenceClickListener(preference -> onDownloadAllDataClick(preference));
        importLocalRecordingsPreference.setOnPreferenceClickListener(preference -> onImportClick(preference));
    }

    private boolean onReferClick(Preference preference) {
        ReferralManager.shareReferralLink(getActivity());
        return true;
    }

    private boolean onProfileClick(Preference preference) {
        Profile.start(getActivity());
        return true;
    }

    private boolean onInvoicesClick(Preference preference) {
        InvoicesActvity.launch(getActivity());
        return false;
    }

    /**
     * Prefills the contact screen with the signed-in user's display name and email; with no
     * signed-in user both values are passed as null.
     */
    private boolean onDeleteAccountClick(Preference preference)
    {
        String username = null;
        String email = null;
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            username = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
            email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        }
        ContactUsActivity.startWithContact(getActivity(), getString(R.string.delete_account),
                false, false, false, false, username, email);
        return true;
    }

    /**
     * Follows the same steps as onDeleteAccountClick and differs only in the subject string passed
     * to the contact screen.
     */
    private boolean onDownloadAllDataClick(Preference preference)
    {
        String username = null;
        String email = null;
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            username = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();
            email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        }
        ContactUsActivity.startWithContact(getActivity(), getString(R.string.download_all_data),
                false, false, false, false, username, email);
        return true;
    }

    private boolean onImportClick(Preference preference) {
        Timber.tag(TAG).d("setOnPreferenceClickListener");
        // Reads the cloud-enabled flag synchronously here, unlike the asynchronous reads that set
        // the controls' enabled state; without cloud access the import is refused with a toast.
        if (CloudPreferences.isCloudEnabled(getValues())) {
            showExperimentalImportAlertDialog();
        }
        else {
            Toast.makeText(getActivity(), R.string.need_to_login_to_proceed, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Only the OK button proceeds, first to the storage permission check and then to the file
     * picker; Cancel just closes the dialog.
     */
    private void showExperimentalImportAlertDialog()
    {
        Timber.tag(TAG).d("showExperimentalImportAlertDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.experimental_feature)
                .setMessage(R.string.import_warning)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Timber.tag(TAG).d("setPositiveButton");
                        // beginImportProcess runs at once if both storage permissions are already
                        // held, or after the system prompt grants them.
                        SkyroCloudFragmentPermissionsDispatcher.showImportWithPermissionCheck(SkyroCloudFragment.this);
                    }
                });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Timber.tag(TAG).d("setNegativeButton");
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Public so the dispatcher can call it. It is reached either straight from the dialog or from
     * onRequestPermissionsResult after both storage permissions are granted.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void beginImportProcess()
    {
        Timber.tag(TAG).d("beginImportProcess");

        DialogProperties properties = new DialogProperties();
        properties.selection_mode = 1;
        properties.selection_type = 0;
        // The picker is rooted at /mnt and uses the same directory as its error fallback and
        // starting offset; only files ending in m4a, mp3 or wav are offered.
        properties.root = new File("/mnt");
        properties.error_dir = new File("/mnt");
        properties.offset = new File("/mnt");
        properties.extensions = new String[]{"m4a", "mp3", "wav"};

        FilePickerDialog dialog = createFilePickerDialog(properties);
        dialog.show();
    }

    @NonNull
    private FilePickerDialog createFilePickerDialog(DialogProperties properties)
    {
        Timber.tag(TAG).d("getFilePickerDialogForImport");

        FilePickerDialog dialog = new FilePickerDialog(getActivity(), properties, R.style.AppThemeNew);
        dialog.setTitle(getString(R.string.select_files_to_be_imported));
        // The picker passes the chosen paths to onFilesSelected through this callback.
        dialog.setDialogSelectionListener(new DialogSelectionListener()
        {
            @Override
            public void onSelectedFilePaths(String[] files) {
                Timber.tag(TAG).d("onSelectedFilePaths");
                onFilesSelected(files);
            }
        });

        return dialog;
    }

    private void onFilesSelected(String[] files)
    {
        Timber.tag(TAG).d("importFilesSelected number of files:%d", files.length);
        // An empty selection does nothing. Otherwise the paths are copied into an ArrayList for
        // ImportService, and the toast is formatted with the count; for example, three chosen
        // files give 3.
        if (files.length > 0) {
            ArrayList<String> filePaths = new ArrayList<>(Arrays.asList(files));
            Toast.makeText(getActivity(), String.format(getString(R.string.importing_recordings_toast),
                    filePaths.size()), Toast.LENGTH_SHORT).show();
            ImportService.start(getActivity(), filePaths);
        }
    }

    private void startFreeSpaceCheck()
    {
        // Assigned before the asynchronous calculation starts, so that either callback can find
        // and dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.checking_for_space));
        progressDialog.show();
        calculateFreeSpace();
    }

    private void calculateFreeSpace() {
        // Only the byte total and recording count from the success callback are used. The error
        // path reports the exception, dismisses the progress dialog and shows a short toast.
        FreeSpace.OnFreeSpaceCalculatedListener listener = new FreeSpace.OnFreeSpaceCalculatedListener()
        {
            @Override
            public void onFreeSpaceCalculated(long freeSpace, int recordingCount, List<Uploadable> audioSchemaList)
            {
                showFreeSpaceResult(freeSpace, recordingCount);
            }

            @Override
            public void onError(Exception e) {
                ExceptionUtils.reportException(e);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(getActivity(), R.string.could_not_calculate_free_space,
                        Toast.LENGTH_SHORT).show();
            }
        };
        FreeSpace.calculateFreeSpaceAsync(listener);
    }

    private void showFreeSpaceResult(long freeSpace, int recordingCount)
    {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A result of zero or less means there is nothing to free, so a long toast replaces the
        // confirmation dialog.
        if (freeSpace > 0L)
        {
            createFreeUpSpaceDialog(freeSpace, recordingCount).show();
        }
        else
        {
            Toast.makeText(getActivity(), R.string.no_recordings_to_remove,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the builder rather than a built dialog; the caller calls show on it.
     */
    @NonNull
    private AlertDialog.Builder createDownloadAllConfirmDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.are_you_sure_download_all);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The toast appears before the permission check, so it is shown whether the
                // download then runs immediately or waits for the permission prompt.
                Toast.makeText(getActivity(), R.string.downloading_all_recordings,
                        Toast.LENGTH_SHORT).show();

                SkyroCloudFragmentPermissionsDispatcher.downloadAllWithPermissionCheck(SkyroCloudFragment.this);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder;
    }

    /**
     * Called by the dispatcher only while both storage permissions are held.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void downloadAll() {
        DownloadAll.downloadAll(getActivity());
    }

    @NonNull
    private AlertDialog.Builder createFreeUpSpaceDialog(long freeSpace, int recordingCount)
    {
        Locale locale;
        String title;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        locale = LocaleUtils.getLocale(getActivity());
        title = getString(R.string.free_up_space_title);
        // Converts bytes to whole megabytes of 1,048,576 bytes by integer division, which
        // truncates; for example, 5,767,168 bytes gives 5.
        long freeSpaceMB = freeSpace / 1048576L;

        // The title and the positive button text use the locale from LocaleUtils. The title takes
        // the megabyte figure and the recording count, while the button text takes only the
        // megabyte figure.
        builder.setTitle(String.format(locale, title, freeSpaceMB, recordingCount));
        builder.setMessage(R.string.free_up_space_message);

        String message =
                String.format(LocaleUtils.getLocale(getActivity()),
                        getString(R.string.free_up_space_positive), freeSpaceMB);

        builder.setPositiveButton(message, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(getActivity(), R.string.freeing_up_space, Toast.LENGTH_SHORT).show();

                // freeUpSpace runs only once both storage permissions are held, either at once or
                // after the prompt grants them.
                SkyroCloudFragmentPermissionsDispatcher.freeUpSpaceWithPermissionCheck(SkyroCloudFragment.this);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        return builder;
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void freeUpSpace() {
        FreeSpace.freeUpSpace(getActivity());
    }

    @Override
    void syncPreferenceState() {
        // The flag arrives through a callback, so the controls change when it has been read, not
        // when this method returns.
        CloudPreferences.getCloudEnabledAsync(getValues(), enabled -> setCloudControlsEnabled(enabled));
    }

    /**
     * Enables or disables the download-all, free-up-space and referral entries together.
     */
    private void setCloudControlsEnabled(Boolean cloudEnabled)
    {
        if (cloudEnabled) {
            downloadAllPreference.setEnabled(true);
            freeUpSpacePreference.setEnabled(true);
            referPreference.setEnabled(true);
        }
        else {
            downloadAllPreference.setEnabled(false);
            freeUpSpacePreference.setEnabled(false);
            referPreference.setEnabled(false);
        }
    }

    /**
     * Runs on every resume. The click opens BasePreferenceActivity with the show_pref extra set to
     * the SyncSharePreferenceFragment class name.
     */
    private void setupLegacyDropboxPreference() {
        legacyDropboxPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), BasePreferenceActivity.class);
                intent.putExtra("show_pref", SyncSharePreferenceFragment.class.getName());
                getActivity().startActivity(intent);
                return true;
            }
        });
    }

    /**
     * Each observe method does its own asynchronous read of the cloud flag, so the two checkboxes
     * can update at different moments.
     */
    private void observeDeleteRecordingPreference()
    {
        CloudPreferences.getCloudEnabledAsync(getValues(), enabled -> updateDeleteRecordingPreference(enabled));
    }

    private void updateDeleteRecordingPreference(Boolean cloudEnabled) {
        // When cloud is enabled, the checkbox is loaded from the stored upload preference and each
        // toggle is written back. When it is disabled, only the enabled state changes, and any
        // listener attached earlier stays in place.
        if (cloudEnabled) {
            deleteRecordingOnUploadPreference.setEnabled(true);
            deleteRecordingOnUploadPreference
                    .setChecked(UploadPreferences.getShouldDeletePostUpload(values));
            deleteRecordingOnUploadPreference
                    .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
                    {
                        @Override
                        public boolean onPreferenceChange(Preference preference,
                                                          Object newValue)
                        {
                            boolean checked = (Boolean) newValue;
                            UploadPreferences
                                    .setShouldDeletePostUpload(values, checked);
                            return true;
                        }
                    });
        } else {
            deleteRecordingOnUploadPreference.setEnabled(false);
        }
    }

    private void observeUploadOnAnyNetworkPreference()
    {
        CloudPreferences.getCloudEnabledAsync(getValues(), enabled -> updateUploadOnAnyNetworkPreference(enabled));
    }

    private void updateUploadOnAnyNetworkPreference(Boolean cloudEnabled)
    {
        if (cloudEnabled) {
            uploadOnAnyNetworkPreference.setEnabled(true);
            // The checkbox shows the inverse of Wi-Fi mode: checked means upload on any network.
            uploadOnAnyNetworkPreference.setChecked(!PeriodicUpload.isWifiMode(values));

            uploadOnAnyNetworkPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    Boolean checked = (Boolean) newValue;
                    // Mode 0 uploads on any network, mode 1 only on Wi-Fi
                    if (checked) {
                        PeriodicUpload.updateMode(getActivity(), values, 0);
                    }
                    else {
                        PeriodicUpload.updateMode(getActivity(), values, 1);
                    }
                    return true;
                }
            });
        }
        else {
            uploadOnAnyNetworkPreference.setEnabled(false);
        }
    }

    private void setupPurchaseSubscriptionClick() {
        purchaseSubscriptionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                BillingActivity.start(getActivity());
                return true;
            }
        });
    }


    /**
     * The title reflects the login state as of this resume, while the click handler checks again
     * at click time. Coming back from the login or logout screen therefore relabels the entry on
     * the next onResume.
     */
    private void setupLoginOrLogoutPreference() {
        if (AuthManager.isLoggedIn()) {
            loginOrLogoutPreference.setTitle(R.string.logout);
        } else {
            loginOrLogoutPreference.setTitle(R.string.login);
        }

        loginOrLogoutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (AuthManager.isLoggedIn()) {
                    LogoutActivity.start(getActivity());
                } else {
                    BasicLoginActivity.start(getActivity());
                }
                return true;
            }
        });
    }

    /**
     * Each resume reapplies state that other activities may have changed, such as login, cloud
     * access and upload settings. The title, click handlers and login-based enablement are set
     * synchronously, while the two observe calls update the checkboxes when their asynchronous
     * reads return.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupLoginOrLogoutPreference();
        setupPurchaseSubscriptionClick();
        observeUploadOnAnyNetworkPreference();
        observeDeleteRecordingPreference();
        setupLegacyDropboxPreference();
        setSyncPreferencesEnabled();
    }

    /**
     * These four entries follow only AuthManager.isLoggedIn, independent of the cloud-enabled
     * flag.
     */
    private void setSyncPreferencesEnabled() {
        if (AuthManager.isLoggedIn()) {
            skyroProProfilePreference.setEnabled(true);
            previousInvoicesPreference.setEnabled(true);
            downloadAllDataPreference.setEnabled(true);
            deleteAccountPreference.setEnabled(true);
        } else {
            skyroProProfilePreference.setEnabled(false);
            previousInvoicesPreference.setEnabled(false);
            downloadAllDataPreference.setEnabled(false);
            deleteAccountPreference.setEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher reruns the action matching the request code only if the grant results
        // verify; a denial leaves that action not run.
        SkyroCloudFragmentPermissionsDispatcher.handlePermissionsResult(this, requestCode, grantResults);
    }

    /**
     * This resource must declare every key looked up in bindPreferences.
     */
    @Override
    int getPreferencesXml() {
        return R.xml.preference_sync_skyro_cloud;
    }
}
