// Stand-in for com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied (CleverTap 3.x, not served).
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends CleverTapException {
    public CleverTapPermissionsNotSatisfied(String message) {
        super(message);
    }
}
