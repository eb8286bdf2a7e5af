/*
 * Runs download-all, download-one and free-space jobs on a worker thread while the service holds a
 * foreground notification. Callers use startWithMode or startWithModeAndId, which build an intent
 * carrying the mode (and optionally a recording id) through createIntent and start this service as
 * a foreground service. onHandleIntentWithWakeLock reads those extras back, shows a notification
 * through notificationInterface, runs the matching synchronous job, then removes the notification.
 * The static notification helpers reach this service's startForeground and stopForeground only
 * through that interface instance.
 */
package com.belnelio.recorder.features.download;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.features.audio.notify.NotifManagerV2;
import com.belnelio.recorder.features.upload.UDNotificationInterface;
import com.belnelio.recorder.utils.WakeLockIntentService;
import com.belnelio.values.Values;

import timber.log.Timber;

/**
 * This is the service responsible for downloading files and freeing up space.
 *
 */

public class DownloadIntentService extends WakeLockIntentService {

    /**
     * Mode values stored under KEY_MODE; createIntent accepts only these three, and getMode
     * returns -1 when the extra is absent.
     */
    public static final int DOWNLOAD_ONE_MODE = 0;
    public static final int DOWNLOAD_ALL_MODE = 1;
    public static final int FREE_SPACE_MODE = 2;

    private static final String KEY_ID = "KEY_ID";
    private static final String KEY_MODE = "KEY_MODE";

    /**
     * Every notification shown by this service is posted under this single id through
     * startForeground.
     */
    private final int notificationId = 23544;

    /**
     * Reloaded from the application on each handled intent, before the cloud check reads it.
     */
    private Values values;

    /**
     * Handed to the job classes and the static helpers so they can drive this service's
     * notification: showNotification promotes the service to foreground, and hideNotification
     * leaves foreground with stopForeground(true), which also removes the notification.
     */
    private UDNotificationInterface notificationInterface = new UDNotificationInterface() {
        @Override
        public void showNotification(Notification notification) {
            Timber.tag("TransactionalUploadInt").d("showNotification");
            startForeground(notificationId, notification);
        }

        @Override
        public void hideNotification() {
            Timber.tag("TransactionalUploadInt").d("stopNotification");
            stopForeground(true);
        }

        @Override
        public Context getContext() {
            Timber.tag("TransactionalUploadInt").d("getContext");
            return getApplicationContext();
        }
    };

    public DownloadIntentService() {
        super("DownloadIntentService");
    }

    @WorkerThread
    @Override
    protected void onHandleIntentWithWakeLock(Intent intent) {
        Timber.tag("TransactionalUploadInt").d("onHandleIntentWithWakeLock");
        values = RecorderApplication.getValues(this);
        if(CloudPreferences.isCloudEnabled(values)) {
            // An intent without a mode extra yields -1 here and falls to the default branch, which
            // only shows the download notification.
            int mode = getMode(intent);
            Timber.tag("TransactionalUploadInt").i("Mode is: %d", mode);

            switch (mode) {
                case DOWNLOAD_ALL_MODE:
                    showDownloadNotificationIfRelevant(notificationInterface);
                    // Runs with checkForRightNetwork set to false; the boolean result of
                    // downloadAllSync is not used.
                    DownloadAll.downloadAllSync(values, getApplicationContext(),false, notificationInterface);
                    break;
                case DOWNLOAD_ONE_MODE:
                    showDownloadNotificationIfRelevant(notificationInterface);
                    // Read from KEY_ID, which is set only when the intent was built with a
                    // non-null id.
                    String recordingId = getRecordingId(intent);
                    DownloadOneRecording.downloadOneRecordingSync(recordingId, values, getApplicationContext(),false, notificationInterface);
                    break;
                case FREE_SPACE_MODE:
                    showFreeSpaceNotificationIfRelevant(notificationInterface);
                    // The free-space job shows its own notification title and icon instead of the
                    // download ones.
                    FreeSpace.freeSpaceWithCalculations(notificationInterface);
                    break;
                default:
                    showDownloadNotificationIfRelevant(notificationInterface);
                    break;
            }

            // Runs after every mode, including the default branch, so the foreground notification
            // shown above is removed once the synchronous job returns.
            showStopNotificationIfRelevant(notificationInterface);
        } else {
            // With cloud disabled no job runs, but a notification is still shown and then removed,
            // so startForeground is called on every path after the service was started with
            // startForegroundService.
            showDownloadNotificationIfRelevant(notificationInterface);
            showStopNotificationIfRelevant(notificationInterface);
        }
    }

    /**
     * A null interface makes this a no-op; with the service's interface it calls startForeground.
     */
    public static void showDownloadNotificationIfRelevant(@Nullable UDNotificationInterface udnInt) {
        Timber.tag("TransactionalUploadInt").d("showDownloadStartNotificationIfRelevant");
        if (udnInt != null) {
            Notification notification = createDownloadNotification(udnInt);
            udnInt.showNotification(notification);
        }
    }

    public static void showFreeSpaceNotificationIfRelevant(@Nullable UDNotificationInterface udnInt) {
        Timber.tag("TransactionalUploadInt").d("showDownloadStartNotificationIfRelevant");
        if (udnInt != null) {
            Notification notification = createFreeSpaceNotification(udnInt);
            udnInt.showNotification(notification);
        }
    }

    /**
     * With the service's interface this calls stopForeground(true), removing whichever
     * notification was shown last.
     */
    public static void showStopNotificationIfRelevant(@Nullable UDNotificationInterface udnInt) {
        Timber.tag("TransactionalUploadInt").d("showStopNotificationIfRelevant");
        if (udnInt != null) {
            udnInt.hideNotification();
        }
    }

    /**
     * Builds the notification shown while downloading
     */
    @NonNull
    private static Notification createDownloadNotification(@NonNull UDNotificationInterface udnInt) {
        Timber.tag("TransactionalUploadInt").d("getStartDownloadNotification");

        // The channel comes from NotifManagerV2.ensureCloudChannel; the free-space notification
        // uses the same channel and differs only in title and icon.
        Notification notification = new NotificationCompat.Builder(udnInt.getContext(),
                NotifManagerV2.ensureCloudChannel(udnInt.getContext()))
                .setContentTitle(udnInt.getContext().getString(R.string.download))
                .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
                .build();

        return notification;
    }

    /**
     * Builds the notification shown while freeing up space
     */
    @NonNull
    private static Notification createFreeSpaceNotification(@NonNull UDNotificationInterface udnInt) {
        Timber.tag("TransactionalUploadInt").d("getStartDownloadNotification");

        Notification notification = new NotificationCompat.Builder(udnInt.getContext(),
                NotifManagerV2.ensureCloudChannel(udnInt.getContext()))
                .setContentTitle(udnInt.getContext().getString(R.string.freeing_up_space))
                .setSmallIcon(R.drawable.ic_cached_white_24dp)
                .build();

        return notification;
    }

    static Intent createIntent(@NonNull Context context, int mode, @Nullable String id) {
        Intent intent = new Intent(context, DownloadIntentService.class);
        // Any other value, such as -1 or 3, throws before an intent is returned.
        if (mode != DOWNLOAD_ALL_MODE && mode != DOWNLOAD_ONE_MODE && mode != FREE_SPACE_MODE) {
            throw new IllegalArgumentException("Please use a supported mode in starting a new DownloadIntentService");
        } else {
            intent.putExtra(KEY_MODE, mode);
            // A null id leaves KEY_ID unset, so getRecordingId returns null for that intent.
            if (id != null) {
                intent.putExtra(KEY_ID, id);
            }
        }

        return intent;
    }

    static int getMode(@NonNull Intent intent) {
        return intent.getIntExtra(KEY_MODE, -1);
    }

    static String getRecordingId(@NonNull Intent intent) {
        return intent.getStringExtra(KEY_ID);
    }

    /**
     * start download intent service
     */
    public static void startWithMode(@NonNull Context context, int mode) {
        Intent intent = createIntent(context, mode, null);
        // A service started this way must call startForeground soon after starting on newer
        // Android versions, which onHandleIntentWithWakeLock does in each branch.
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * start download intent service
     */
    public static void startWithModeAndId(@NonNull Context context, int mode, @NonNull String recordingId) {
        Intent intent = createIntent(context, mode, recordingId);
        ContextCompat.startForegroundService(context, intent);
    }


}
