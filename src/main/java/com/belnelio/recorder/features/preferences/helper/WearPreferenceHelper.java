/*
 * Bundles the two Wear notification settings as a value pair. The pair is either passed in
 * directly or read through WearPreferenceFragment's static readers with their defaults.
 */
package com.belnelio.recorder.features.preferences.helper;

import android.content.Context;

import com.belnelio.recorder.features.preferences.WearPreferenceFragment;

public class WearPreferenceHelper
{
    public static class WearPreferences
    {
        boolean showWearNotification;
        boolean wearNotificationDismissable;

        public WearPreferences(boolean showWearNotification, boolean wearNotificationDismissable)
        {
            this.showWearNotification = showWearNotification;
            this.wearNotificationDismissable = wearNotificationDismissable;
        }

        public WearPreferences(Context context)
        {
            // The second field is filled from the not-dismissible setting, which defaults to
            // false.
            this.showWearNotification = WearPreferenceFragment.isShowWearNotifications(context);
            this.wearNotificationDismissable = WearPreferenceFragment.isRecordNotDismissibleEnabled(context);
        }
    }
}
