/*
 * Builds the dialogs and state changes for app-access security: a dialog for a key that has become
 * invalid, a prompt that sends the user to the system security settings, and a way to turn access
 * protection off. SecurityPreferences takes a snapshot of whether access is secured and its
 * timeout, both read through AppAccessCredentialsHelper. The dialog methods only create dialogs;
 * callers must show them.
 */
package com.belnelio.recorder.features.preferences.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.security.AppAccessCredentialsHelper;
import com.belnelio.utils.security.AppAccessCredentials;
import com.belnelio.values.Values;

public class SecurityPreferenceHelper {
    /**
     * The negative button only dismisses, so any handling of the invalid key is left to okListener
     * on the positive button.
     */
    public static Dialog createKeyInvalidatedDialog(Context context, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.invalid_key_title)
                .setMessage(R.string.invalid_key_description)
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(android.R.string.yes, okListener);
        return builder.create();
    }

    /**
     * Disable app access security
     */
    public static void disableSecurity(Values values) {
        // Update settings
        AppAccessCredentialsHelper.setAccessStatus(values, false);

        // Delete key
        AppAccessCredentials.deleteKey();
    }

    /**
     * Context is final because the anonymous positive-button listener captures it.
     */
    public static AlertDialog createEnableLockScreenAlertDialog(final Context context) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);

        alertDialogBuilder
                .setTitle(R.string.securityfragment_screenlock_title)
                .setMessage(R.string.securityfragment_screenlock_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only opens the system settings; nothing here checks on return whether a
                        // lock screen was actually set.
                        AppAccessCredentials.openSecuritySettings(context);
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        return alertDialogBuilder.create();
    }

    public static class SecurityPreferences {
        boolean appAccessEnabled;
        int appAccessTimeout;

        public SecurityPreferences(boolean appAccessEnabled, int appAccessTimeout) {
            this.appAccessEnabled = appAccessEnabled;
            this.appAccessTimeout = appAccessTimeout;
        }

        /**
         * Both values come from AppAccessCredentialsHelper rather than raw keys, so their defaults
         * are set by that helper.
         */
        public SecurityPreferences(Values values) {
            this.appAccessEnabled = AppAccessCredentialsHelper.isAccessSecured(values);
            this.appAccessTimeout = AppAccessCredentialsHelper.getAccessTimeout(values);
        }
    }
}
