// Stand-in for com.clevertap.android.sdk.NotificationInfo (CleverTap 3.x, not served): whether a push came from CleverTap.
package com.clevertap.android.sdk;

public final class NotificationInfo {
    public final boolean fromCleverTap;
    public final boolean shouldRender;

    NotificationInfo(boolean fromCleverTap, boolean shouldRender) {
        this.fromCleverTap = fromCleverTap;
        this.shouldRender = shouldRender;
    }
}
