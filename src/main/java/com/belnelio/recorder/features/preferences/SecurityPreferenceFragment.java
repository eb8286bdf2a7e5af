/*
 * Lets the user turn app-lock security on or off and pick its timeout, asking for authentication
 * through the hosting BasePreferenceActivity before each change. A change listener starts a flow
 * that may show a progress dialog, registers an AppAccessCallback on the activity, and stores the
 * change from inside that callback. Enabling and changing the timeout are stored only in
 * onSuccess, while disabling is also stored when no device credential is set. Both listeners
 * return false, so the widgets only change when syncPreferenceState redraws them from the stored
 * values. Key invalidation and errors open a dialog whose button retries the same flow, and every
 * flow shares the single progressDialog field.
 */
package com.belnelio.recorder.features.preferences;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.events.preferences.SecurityPrefEvent;
import com.belnelio.recorder.analytics.events.preferences.VisitSettingsSecurityEvent;
import com.belnelio.recorder.features.preferences.helper.SecurityPreferenceHelper;
import com.belnelio.recorder.features.security.AppAccessCredentialsHelper;
import com.belnelio.recorder.utils.ApiUtils;
import com.belnelio.utils.security.AppAccessCallback;
import com.belnelio.utils.security.AppAccessCredentials;

import java.util.Arrays;
import java.util.List;

/**
 * Settings screen for turning app security on or off and
 * choosing its timeout. Each change asks the user to
 * authenticate first.
 */

public class SecurityPreferenceFragment extends InitializedPreferenceFragment {

    public static final String TAG = "SecurityPreferenceFragment";

    private SwitchPreference securityEnablePreference;
    private ListPreference timeoutPreference;

    /**
     * This is null when no dialog is showing. dismissProgress resets it, so a second dismissal
     * does nothing.
     */
    ProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every onStart, so coming back to this screen from the back stack logs the
        // visit again.
        VisitSettingsSecurityEvent.log(getActivity());
    }

    private void showProgress(String title, String message) {
        progressDialog = ProgressDialog.show(getActivity(), title, message);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    String getScreenTitle() {
        return getActivity().getString(R.string.security);
    }

    @Override
    void bindPreferences() {
        // preference_security must declare securityEnable as a SwitchPreference and
        // securityTimeout as a ListPreference, or these casts fail.
        securityEnablePreference = (SwitchPreference) findPreference("securityEnable");
        timeoutPreference = (ListPreference) findPreference("securityTimeout");
    }

    @Override
    void setPreferenceListeners() {
        securityEnablePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The returned false keeps the switch where it was. It only flips after
                // authentication, when syncPreferenceState calls updateSecurityCheckbox.
                return applySecurityEnabled((Boolean) newValue);
            }
        });
        timeoutPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The new value arrives as the selected entry's string, and parseInt throws for a
                // non-numeric entry. Returning false keeps the old selection until the new timeout
                // is authenticated and updateTimeoutList selects it.
                int timeout = Integer.parseInt(String.valueOf(newValue));
                changeTimeout(timeout);
                return false;
            }
        });
    }

    boolean applySecurityEnabled(boolean value) {
        // The security flow only runs on API 23 and above. On older devices the user sees a toast
        // and nothing is stored.
        if (ApiUtils.isSdkAtLeast(23)) {
            setSecurityEnabled(value);
        } else {
            showToast(
                    getActivity().getString(R.string.securityfragment_lowapilevel)
            );
        }
        return false;
    }

    private void setSecurityEnabled(boolean isEnabled) {
        handleSecurityToggle(isEnabled);
    }

    private void handleSecurityToggle(boolean isEnabled) {
        // Turning security off goes straight to authentication. Turning it on first needs a secure
        // lock screen, and without one only the alert is shown.
        if (!isEnabled) {
            authenticateToDisable();
        } else {
            if (AppAccessCredentials.isDeviceSecure(getActivity())) {
                enableSecurity();
            } else {
                showEnableLockScreenAlert();
            }
        }
    }

    private void changeTimeout(int seconds) {
        // The progress dialog opens before authentication starts, and each callback branch
        // dismisses it.
        showProgress(
                getActivity().getString(R.string.securityfragment_changingtimeout_title),
                getActivity().getString(R.string.securityfragment_changingtimeout_message)
        );
        authenticateToChangeTimeout(seconds);
    }

    private void disableSecurity() {
        SecurityPrefEvent.log(getActivity(), String.valueOf(true), String.valueOf(false));
        // After the helper clears the stored state, the sync redraws both the switch and the
        // timeout list from the stored values.
        SecurityPreferenceHelper.disableSecurity(getValues());
        syncPreferenceState();
    }

    private boolean enableSecurity() {
        SecurityPrefEvent.log(getActivity(), String.valueOf(false), String.valueOf(true));

        showProgress(
                getActivity().getString(R.string.securityfragment_enablingsecurity_title),
                getActivity().getString(R.string.securityfragment_enablingsecurity_message)
        );

        // The stored timeout is reused, so enabling again keeps whatever timeout was last chosen.
        int timeout = AppAccessCredentialsHelper.getAccessTimeout(getValues());
        authenticateToEnable(timeout);

        return true;
    }

    private void authenticateToEnable(final int timeout) {
        // The key is created with the timeout before authentication. On success only the access
        // status is stored, because the timeout value is already stored.
        AppAccessCredentials.createKey(timeout);
        getBaseActivity()
                .setAccessCallback(new AppAccessCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        showToast(
                                getActivity().getString(R.string.securityfragment_securityenabled)
                        );
                        AppAccessCredentialsHelper.setAccessStatus(getValues(), true);
                        syncPreferenceState();
                    }

                    @Override
                    public void onDeviceCredentialNotSet() {
                        dismissProgress();
                        showEnableLockScreenAlert();
                    }

                    @Override
                    public void onCancelled() {
                        dismissProgress();
                        showToast(
                                getActivity().getString(R.string.securityfragment_couldnotauthenticate)
                        );
                    }

                    @Override
                    public void onKeyInvalidated(KeyPermanentlyInvalidatedException e) {
                        // Both failure kinds lead to the same retry dialog. Its button recreates
                        // the key with the same timeout.
                        showKeyInvalidatedDialog(timeout);
                    }

                    @Override
                    public void onError(Exception e) {
                        showKeyInvalidatedDialog(timeout);
                    }
                });
    }

    /**
     * A retry calls authenticateToEnable directly, so createKey runs again but no new progress
     * dialog appears.
     */
    public void showKeyInvalidatedDialog(final int timeout) {
        dismissProgress();
        SecurityPreferenceHelper.createKeyInvalidatedDialog(
                getActivity(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        authenticateToEnable(timeout);
                    }
                }
        ).show();
    }

    private void authenticateToDisable() {
        getBaseActivity()
                .setAccessCallback(new AppAccessCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        showToast(
                                getActivity().getString(R.string.securityfragment_securitydisabled)
                        );
                        disableSecurity();
                    }

                    @Override
                    public void onDeviceCredentialNotSet() {
                        dismissProgress();
                        showToast(
                                getActivity().getString(R.string.securityfragment_nolockscreen_disabling)
                        );
                        disableSecurity();
                    }

                    @Override
                    public void onCancelled() {
                        dismissProgress();
                        showToast(
                                getActivity().getString(R.string.securityfragment_couldnotauthenticateuser)
                        );
                    }

                    @Override
                    public void onKeyInvalidated(KeyPermanentlyInvalidatedException e) {
                        dismissProgress();
                        SecurityPreferenceHelper.createKeyInvalidatedDialog(
                                getActivity(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        authenticateToDisable();
                                    }
                                }).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissProgress();
                        SecurityPreferenceHelper.createKeyInvalidatedDialog(
                                getActivity(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        authenticateToDisable();
                                    }
                                }).show();
                    }
                });

    }

    private void authenticateToChangeTimeout(final int timeout) {
        getBaseActivity()
                .setAccessCallback(new AppAccessCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        // The timeout is only passed in when a key is created, so changing it
                        // means deleting the old key and creating a new one. The stored timeout is
                        // updated after that replacement.
                        AppAccessCredentials.deleteKey();
                        AppAccessCredentials.createKey(timeout);
                        showToast(
                                getActivity().getString(R.string.securityfragment_timeoutchanged)
                        );
                        AppAccessCredentialsHelper.setAccessTimeout(getValues(), timeout);
                        // Only the timeout list is redrawn here, because the enabled state has not
                        // changed.
                        updateTimeoutList();
                    }

                    @Override
                    public void onDeviceCredentialNotSet() {
                        dismissProgress();
                        // The security state and the stored timeout stay as they were, and only
                        // the lock-screen alert is shown.
                        showEnableLockScreenAlert();
                    }

                    @Override
                    public void onCancelled() {
                        dismissProgress();
                        showToast(
                                getActivity().getString(R.string.securityfragment_couldnotauthenticate)
                        );
                    }

                    @Override
                    public void onKeyInvalidated(KeyPermanentlyInvalidatedException e) {
                        dismissProgress();
                        SecurityPreferenceHelper.createKeyInvalidatedDialog(
                                getActivity(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The retry reuses the same timeout but does not show a
                                        // new progress dialog.
                                        authenticateToChangeTimeout(timeout);
                                    }
                                }).show();
                    }

                    @Override
                    public void onError(Exception e) {
                        dismissProgress();
                        SecurityPreferenceHelper.createKeyInvalidatedDialog(
                                getActivity(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        authenticateToChangeTimeout(timeout);
                                    }
                                }).show();
                    }
                });
    }

    private void showEnableLockScreenAlert() {
        SecurityPreferenceHelper.createEnableLockScreenAlertDialog(getActivity()).show();
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    void syncPreferenceState() {
        // Both views are read from the stored values, so this call can be repeated safely after
        // any flow.
        updateSecurityCheckbox();
        updateTimeoutList();
    }

    void updateSecurityCheckbox() {
        boolean isEnabled = AppAccessCredentialsHelper.isAccessSecured(getValues());
        securityEnablePreference.setChecked(isEnabled);
    }

    void updateTimeoutList() {
        /* Show the stored timeout, or disable the list while security is off. */
        if (AppAccessCredentialsHelper.isAccessSecured(getValues())) {
            int timeout = AppAccessCredentialsHelper.getAccessTimeout(getValues());

            List<String> summaries =
                    Arrays.asList(getResources().getStringArray(R.array.timeout_type));
            List<String> values =
                    Arrays.asList(getResources().getStringArray(R.array.timeout_type_value));

            // The stored timeout is matched as a string against timeout_type_value, and its index
            // is reused for the paired summary in timeout_type. For example, if the stored value
            // is not in that array, indexOf gives -1 and index 5 is used instead. Both arrays
            // therefore need at least six entries.
            int index = values.indexOf(String.valueOf(timeout));
            if (index == -1) {
                index = 5;
            }

            timeoutPreference.setSummary(summaries.get(index));
            timeoutPreference.setValueIndex(index);
            timeoutPreference.setEnabled(true);
        } else {
            // The summary is cleared and the list disabled while security is off, but the list's
            // own stored value is left untouched.
            timeoutPreference.setSummary(null);
            timeoutPreference.setEnabled(false);
        }
    }

    BasePreferenceActivity getBaseActivity() {
        // The cast throws if this fragment is hosted by an activity that is not a
        // BasePreferenceActivity.
        return (BasePreferenceActivity) getActivity();
    }


    @Override
    int getPreferencesXml() {
        return R.xml.preference_security;
    }
}
