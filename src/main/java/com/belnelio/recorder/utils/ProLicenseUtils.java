/*
 * Runs a Play licensing check for the app and turns its verdict into the "iap.pro" feature state.
 * checkLicense posts a progress toast to the main thread, builds a callback, then hands a
 * ServerManagedPolicy and the public key to a LicenseChecker, which answers later through that
 * callback. An allow unlocks the feature. A denial, or application error code 1, shows a dialog
 * whose button locks the feature when the context is an Activity, and otherwise posts a sticky
 * EventBus event so a screen can show it later. The checker and callback live in static fields, so
 * each call replaces the ones from the previous call.
 */
package com.belnelio.recorder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.belnelio.recorder.R;
import com.belnelio.recorder.events.ShowLicenseDialogEvent;
import com.belnelio.recorder.events.ShowLicenseUnableVerifyDialogEvent;
import com.belnelio.recorder.features.billing.Store;
import com.belnelio.recorder.ui.dialogs.DialogCreator;

import org.greenrobot.eventbus.EventBus;

public class ProLicenseUtils {

    /**
     * Kept in static fields so the checker and callback stay reachable while the asynchronous
     * check runs; every call to checkLicense overwrites both.
     */
    private static LicenseChecker licenseChecker;
    private static LicenseCheckerCallback licenseCallback;

    // Base64-encoded licensing public key of the app
    private static final String BASE64_PUBLIC_KEY = "REPLACE_WITH_BASE64_PUBLIC_KEY";
    // Salt for the AESObfuscator, 20 random bytes
    private static final byte[] obfuscationSalt = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * The opening toast is posted to the main looper so it can appear even when this is called
     * from a background thread. Any exception while building or starting the check is reported and
     * swallowed, so the caller gets no signal that the check never started.
     */
    public static void checkLicense(final Context context) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.checking_license), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        try {
            // The ANDROID_ID goes into the policy's encoder at the ServerManagedPolicy line,
            // together with the salt and package name, tying any stored response to this device.
            String deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            licenseCallback = new LicenseCheckerCallback() {
                @Override
                public void allow(int reason) {
                    // The unlock is recorded through Store under the same "iap.pro" key that every
                    // denial path locks.
                    Toast.makeText(context, context.getString(R.string.allow), Toast.LENGTH_LONG).show();
                    Store.unlockFeature(context, "iap.pro");
                }

                @Override
                public void dontAllow(int reason) {
                    // Policy.RETRY means no definite answer could be obtained, so the separate
                    // "unable to verify" dialog is shown instead of the plain license dialog.
                    if (reason == Policy.RETRY) {
                        // Only an Activity can host a dialog. For any other context, such as a
                        // service or the application, a sticky event is posted, so a subscriber
                        // that registers later still receives it.
                        if (context instanceof Activity) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogCreator.createLicenseUnableVerifyDialog(context, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Store.lockFeature(context, "iap.pro");
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            });

                        } else {
                            EventBus.getDefault().postSticky(new ShowLicenseUnableVerifyDialogEvent());
                        }
                    } else {
                        // Every denial reason other than Policy.RETRY, for example
                        // Policy.NOT_LICENSED, takes this path and shows the plain license dialog.
                        if (context instanceof Activity) {
                            DialogCreator.createLicenseDialog(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Store.lockFeature(context, "iap.pro");
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            EventBus.getDefault().postSticky(new ShowLicenseDialogEvent());
                        }
                    }
                }

                @Override
                public void applicationError(int errorCode) {
                    // Code 1 is handled exactly like a denial. Every other code only produces a
                    // toast and leaves the feature state untouched.
                    if (errorCode == 1) {
                        if (context instanceof Activity) {
                            DialogCreator.createLicenseDialog(context, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Store.lockFeature(context, "iap.pro");
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            EventBus.getDefault().postSticky(new ShowLicenseDialogEvent());
                        }
                    } else {
                        try {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The numeric error code is formatted into the resource
                                    // string, so the user sees which code the checker returned.
                                    Toast.makeText(context, String.format(context.getString(R.string.application_error), errorCode), Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            ExceptionUtils.reportException(e);
                        }
                    }
                }
            };

            // ServerManagedPolicy stores the server's last response in the app's preferences,
            // encoded with the salt, package name and device id, so a stored answer only decodes
            // for this app on this device.
            ServerManagedPolicy policy = new ServerManagedPolicy(context, new AESObfuscator(obfuscationSalt, context.getPackageName(), deviceId));

            // checkAccess returns at once. The verdict arrives later through one of the three
            // callback methods above.
            licenseChecker = new LicenseChecker(context, policy, BASE64_PUBLIC_KEY);
            licenseChecker.checkAccess(licenseCallback);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            e.printStackTrace();
        }
    }

    public static void releaseLicense(Context context) {
    }
}
