/*
 * Callbacks through which app-access authentication reports success, an invalidated key, an error,
 * a missing device lock, or cancellation.
 */
package com.belnelio.utils.security;

import android.security.keystore.KeyPermanentlyInvalidatedException;

/**
 * Client callbacks to be implemented
 */
public interface AppAccessCallback {

    void onSuccess();

    void onKeyInvalidated(KeyPermanentlyInvalidatedException ex);

    void onError(Exception e);

    void onDeviceCredentialNotSet();

    void onCancelled();
}
