/*
 * Runs the migration in the service's foreground state: a progress notification is shown first,
 * startSyncMigration then runs on the service's worker thread, and afterwards foreground state
 * ends.
 */
package com.belnelio.recorder.migration;

import android.app.Notification;
import android.app.Service;
import android.support.annotation.NonNull;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.notify.NotifManager;

import timber.log.Timber;

public class Migration4To5ServiceHelper {
    private static final String TAG = "Migration4To5ServiceH";
    private static final int NOTIFICATION_ID = 9933;

    static void handleMigration(@NonNull Service service) {
        Timber.tag(TAG).d("handleMigration");
        // Called before any migration work because a service launched with startForegroundService
        // must enter the foreground promptly.
        service.startForeground(NOTIFICATION_ID, createMigrationNotification(service));
        Migration4To5.startSyncMigration(service.getApplicationContext(), RecorderApplication.getValues(service));
        // Passing true also removes the notification.
        service.stopForeground(true);
    }

    static Notification createMigrationNotification(@NonNull Service service) {
        Timber.tag(TAG).d("createMigration4To5Notification");

        // Create migration to 5 notification
        return NotifManager.buildNotificationWithText(service,
                service.getString(R.string.foreground_notificating_title_upgrading_to_5),
                service.getString(R.string.please_wait));
    }
}
