// Stand-in for com.clevertap.android.sdk.exceptions.CleverTapException (CleverTap 3.x, not served).
package com.clevertap.android.sdk.exceptions;

public class CleverTapException extends Exception {
    public CleverTapException(String message) {
        super(message);
    }
}
