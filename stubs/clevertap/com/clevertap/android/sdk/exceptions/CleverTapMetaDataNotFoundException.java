// Stand-in for com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException (CleverTap 3.x, not served).
package com.clevertap.android.sdk.exceptions;

public class CleverTapMetaDataNotFoundException extends CleverTapException {
    public CleverTapMetaDataNotFoundException(String message) {
        super(message);
    }
}
