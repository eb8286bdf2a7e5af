package com.belnelio.utils.security;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Log;

import com.belnelio.utils.general.ApiUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Util methods for authenticating app access credentials
 */
public class AppAccessCredentials {

    // Sample data encrypted to check authentication
    private static final byte[] sampleData = {1, 2, 3, 4, 5, 6};

    /**
     * Creates a key in keystore, for authentication to be tied to
     * @param timeoutInSeconds Timeout before next access
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void createKey(int timeoutInSeconds) {

        Log.e("AppAccess", "Timeout: " + timeoutInSeconds);

        // Keystore keys bound to user authentication need API 23. Older devices get
        // IllegalStateException.
        if (!ApiUtils.isAtLeast(Build.VERSION_CODES.M)) {
            throw new IllegalStateException("API level 23 required for this method call");
        }

        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Before the keystore can be accessed, it must be loaded.
            keyStore.load(null);
            // Generating again under the same alias replaces any existing key there.
            KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder
            keyGenerator.init(new KeyGenParameterSpec.Builder("voicerecorder_key",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                            // Require that the user has unlocked within the given timeout
                    .setUserAuthenticationValidityDurationSeconds(timeoutInSeconds)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            // The key is usable only within timeoutInSeconds after the user last unlocked or
            // confirmed credentials.
            keyGenerator.generateKey();
        }
        catch (NoSuchAlgorithmException | NoSuchProviderException
                | InvalidAlgorithmParameterException | KeyStoreException
                | CertificateException | IOException e) {
            // Checked keystore failures are rethrown unchecked, so callers see a RuntimeException.
            throw new RuntimeException("Failed to create a symmetric key", e);
        }
    }

    /**
     * Checks if the user is authenticated by using the key, and reports
     * the result through the callback.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void authenticate(Activity aCompat, AppAccessCallback callback) {
        if (!ApiUtils.isAtLeast(Build.VERSION_CODES.M)) {
            throw new IllegalStateException("API level 23 required for this method call");
        }
        try {
            // Load the key from the key store
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // Null when no key exists under the alias, e.g. before createKey or after deleteKey.
            SecretKey key = (SecretKey) keyStore.getKey("voicerecorder_key", null);

            // Trying to encrypt some data
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Once the validity window has passed, init throws UserNotAuthenticatedException. The
            // encrypted output is discarded; only success matters.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            cipher.doFinal(sampleData);

            // Reached only if encryption succeeded, meaning the user authenticated within the
            // key's timeout.
            callback.onSuccess();// If we could get through
        }
        catch (UserNotAuthenticatedException e) {
            // User is not authenticated, let's authenticate with device credentials.
            promptDeviceCredential(aCompat, callback);
        }
        catch (KeyPermanentlyInvalidatedException e) {
            // This happens if the lock screen has been disabled or reset
            // after the key was generated.
            callback.onKeyInvalidated(e);
        }
        catch (InvalidKeyException e) {
            // Must stay after the two catches above. Both exceptions extend InvalidKeyException,
            // and Java rejects a superclass catch placed before its subclasses.
            callback.onError(e);
        }
        catch (BadPaddingException | IllegalBlockSizeException | KeyStoreException
                | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchPaddingException | NoSuchAlgorithmException e) {
            callback.onError(e);
        }
    }

    /**
     * Clears key from keystore
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void deleteKey() {
        if (!ApiUtils.isAtLeast(Build.VERSION_CODES.M)) {
            throw new IllegalStateException("API level 23 required for this method call");
        }
        // Failures are only printed, so callers get no signal whether the key was removed.
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("voicerecorder_key");
        }
        catch (KeyStoreException e) {
            e.printStackTrace();
        }
        catch (CertificateException e) {
            e.printStackTrace();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen to confirm the device credentials
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void promptDeviceCredential(Activity aCompat, AppAccessCallback callback) {
        KeyguardManager mKeyguardManager = (KeyguardManager) aCompat
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Without a secure lock screen there is no credential to confirm, so the callback is told
        // instead of a prompt opening.
        if (!mKeyguardManager.isKeyguardSecure()) {
            // Show a message that the user hasn't set up a lock screen.
            callback.onDeviceCredentialNotSet();
            return;
        }
        // Null title and description give the system defaults. If the intent is null, no callback
        // fires.
        Intent intent = mKeyguardManager.createConfirmDeviceCredentialIntent(null, null);
        if (intent != null) {
            // 167 is the request code matched in onActivityResult, so both must change together.
            aCompat.startActivityForResult(intent, 167);
        }
    }

    /**
     * Must be added inside onActivityResult of client
     */
    public static boolean onActivityResult(Activity aCompat, int requestCode, int resultCode,
                                           AppAccessCallback callback) {
        switch (requestCode) {
            case 167:
                // On success authenticate runs again, now inside the new validity window, and
                // reports through the same callback.
                if (resultCode == Activity.RESULT_OK) {
                    // Challenge completed, proceed with using cipher
                    authenticate(aCompat, callback);
                }
                else {
                    // The user canceled or didn't complete the lock screen
                    // operation. Go to error/cancellation flow.
                    callback.onCancelled();
                }
                // True tells the client this result was handled here.
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether device is secure or not
     *
     * @param ctx Context
     * @return Device secure status
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isDeviceSecure(Context ctx) {
        // Always false below API 16, where isKeyguardSecure is unavailable.
        if (ApiUtils.isAtLeast(Build.VERSION_CODES.JELLY_BEAN)) {
            KeyguardManager mKeyguardManager = (KeyguardManager) ctx
                    .getSystemService(Context.KEYGUARD_SERVICE);
            return mKeyguardManager.isKeyguardSecure();
        }
        return false;
    }

    /**
     * Opens the screen to set a new device password
     *
     * @param ctx Context
     */
    public static void openSecuritySettings(Context ctx) {
        // ctx should be an Activity. Starting from another context requires
        // FLAG_ACTIVITY_NEW_TASK, which is not added here.
        Intent intentSettings = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        ctx.startActivity(intentSettings);
    }
}
