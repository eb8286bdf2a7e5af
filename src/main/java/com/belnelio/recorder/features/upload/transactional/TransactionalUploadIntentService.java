/*
 * Runs queued upload requests on a worker thread while holding a wake lock, choosing the work from
 * a mode number and an optional id carried as intent extras. The static createIntent, getMode,
 * getId and getIds helpers write and read those extras. Each request first checks the cloud
 * setting and the network, then shows the start notification and checks for a signed-in Firebase
 * user. Only then does it dispatch to a handler that passes the shared values and notification
 * interface to TransactionalUpload. Every early exit still shows a start notification followed by
 * a stop notification.
 */
package com.belnelio.recorder.features.upload.transactional;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.firebase.auth.FirebaseAuth;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.CloudUploadNetworkChecker;
import com.belnelio.recorder.features.upload.CommonUpload;
import com.belnelio.recorder.features.upload.UDNotificationInterface;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.WakeLockIntentService;
import com.belnelio.values.Values;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * The TransactionalUpload intent service <p> Uploads a recording, its audio, a single image,
 * several recordings or all pending items, depending on the mode of the starting intent.
 */
public class TransactionalUploadIntentService extends WakeLockIntentService {

    /**
     * Mode numbers travel under KEY_MODE and only need to be distinct and to match the cases of
     * the switch in onHandleIntentWithWakeLock.
     */
    public static final int MODE_RECORDING_WITH_EVERYTHING = 0;

    public static final int MODE_JUST_IMAGE = 2;

    public static final int MODE_JUST_AUDIO = 1;

    public static final int MODE_ALL_DATA = 4;

    public static final int MODE_MULTIPLE_RECORDINGS_WITH_EVERYTHING = 3;

    private static final String KEY_MODE = "KEY_MODE";

    private static final String KEY_ID = "KEY_ID";

    private static final String KEY_IDS = "KEY_IDS";

    /**
     * One fixed id is passed to every startForeground call, so later notifications replace the
     * same foreground notification instead of stacking.
     */
    private final int notificationId = 23444;

    /**
     * Assigned at the start of each handled intent, before any handler reads it, so handlers must
     * not run before that assignment.
     */
    private Values values;

    /**
     * Upload code drives the service through this object: showing a notification promotes the
     * service to the foreground, hiding demotes it, and getContext hands out the application
     * context rather than the service itself.
     */
    private UDNotificationInterface notificationInterface =
            new UDNotificationInterface() {

                @Override
                public void showNotification(Notification notification) {
                    Timber.tag("TransactionalUploadInt").d("showNotification");
                    startForeground(notificationId, notification);
                }

                @Override
                public void hideNotification() {
                    Timber.tag("TransactionalUploadInt").d("stopNotification");
                    // Passing true removes the notification along with leaving the foreground
                    // state.
                    stopForeground(true);
                }

                @Override
                public Context getContext() {
                    Timber.tag("TransactionalUploadInt").d("getContext");
                    return getApplicationContext();
                }
            };

    public TransactionalUploadIntentService() {
        super("TransactionalUploadIntentService");
    }

    @WorkerThread
    @Override
    protected void onHandleIntentWithWakeLock(Intent intent) {
        Timber.tag("TransactionalUploadInt").d("onHandleIntentWithWakeLock");

        values = RecorderApplication.getValues(this);

        // When cloud upload is off or the current network is not accepted, no upload runs, but the
        // start and stop notifications are still shown in that order.
        if (!CloudPreferences.isCloudEnabled(values)
                || !CloudUploadNetworkChecker.isThisTheRightNetworkToUpload(this)) {
            Timber.tag("TransactionalUploadInt")
                    .i("Not the right time for uploading, still showing a notification");
            CommonUpload.showUploadStartNotification(notificationInterface);
            CommonUpload.showUploadStopNotification(notificationInterface);
            return;
        }

        // The mode is read before the login check, although it is only used after that check
        // passes.
        int mode = getMode(intent);

        CommonUpload.showUploadStartNotification(notificationInterface);

        // Both the current user and its uid must be non-null; otherwise an exception is reported
        // and the stop notification ends the request.
        if (FirebaseAuth.getInstance().getCurrentUser() == null
                || FirebaseAuth.getInstance().getUid() == null) {
            Timber.tag("TransactionalUploadInt").d("User is logged out, not proceeding");
            ExceptionUtils.reportException(new Exception("User logged out"));
            CommonUpload.showUploadStopNotification(notificationInterface);
            return;
        }

        Timber.tag("TransactionalUploadInt").i("Mode is: %d", mode);

        // A mode matching no case, such as -1 from an intent without a mode extra, skips the whole
        // switch and uploads nothing.
        switch (mode) {
            case MODE_RECORDING_WITH_EVERYTHING:
                handleModeSingleRecording(intent);
                break;

            case MODE_JUST_IMAGE:
                handleModeJustImage(intent);
                break;

            case MODE_MULTIPLE_RECORDINGS_WITH_EVERYTHING:
                handleModeMultipleRecordings(intent);
                break;

            case MODE_JUST_AUDIO:
                handleModeJustAudio(intent);
                break;

            case MODE_ALL_DATA:
                handleAllPendingItems();
                break;
        }
    }

    private void handleAllPendingItems() {
        Timber.tag("TransactionalUploadInt").d("handleAllPendingItems");

        TransactionalUpload.handleAllRecordingsUpload(values, notificationInterface);
    }

    private void handleModeMultipleRecordings(Intent intent) {
        Timber.tag("TransactionalUploadInt")
                .d("handleModeMultipleRecordingsWithEverything");

        ArrayList<String> ids = getIds(intent);
        // A missing or empty id list gets the same start-then-stop notification pair as the other
        // early exits.
        if (ids == null || ids.size() <= 0) {
            CommonUpload.showUploadStartNotification(notificationInterface);
            CommonUpload.showUploadStopNotification(notificationInterface);
            return;
        }

        TransactionalUpload.handleMultipleRecordingsUpload(ids,
                values,
                notificationInterface);
    }

    private void handleModeJustImage(Intent intent) {
        Timber.tag("TransactionalUploadInt").d("handleModeJustImage");

        String id = getId(intent);

        if (id != null) {
            TransactionalUpload.handleSingleImageUpload(id, values, notificationInterface);
        } else {
            CommonUpload.showUploadStartNotification(notificationInterface);
            CommonUpload.showUploadStopNotification(notificationInterface);
        }
    }

    private void handleModeJustAudio(Intent intent) {
        Timber.tag("TransactionalUploadInt").d("handleModeJustAudio");

        String id = getId(intent);

        if (id != null) {
            TransactionalUpload.handleSingleAudioUpload(id, values, notificationInterface);
        } else {
            CommonUpload.showUploadStartNotification(notificationInterface);
            CommonUpload.showUploadStopNotification(notificationInterface);
        }
    }

    private void handleModeSingleRecording(Intent intent) {
        Timber.tag("TransactionalUploadInt")
                .d("handleModeSingleRecordingWithEverything");

        String id = getId(intent);

        if (id != null) {
            TransactionalUpload.handleSingleRecordingUpload(id,
                    values,
                    notificationInterface);
        } else {
            CommonUpload.showUploadStartNotification(notificationInterface);
            CommonUpload.showUploadStopNotification(notificationInterface);
        }
    }

    /**
     * Creates the intent to start a Transactional Upload intent service. The intent will need the
     * mode and possibly an id.
     */
    static Intent createIntent(@NonNull Context context, int mode, @Nullable String id) {
        Intent intent = new Intent(context, TransactionalUploadIntentService.class);
        // Only modes 0, 2, 1 and 4 pass this check. Any other value, for example 3, throws before
        // the intent is returned, so a bad mode fails in the caller rather than in the service.
        if (mode != MODE_RECORDING_WITH_EVERYTHING && mode != MODE_JUST_IMAGE
                && mode != MODE_JUST_AUDIO && mode != MODE_ALL_DATA) {
            throw new IllegalArgumentException(
                    "Please use a supported mode in starting a new Transactional Upload Intent "
                            + "Service");
        }
        intent.putExtra(KEY_MODE, mode);
        // The id is left out when null, as uploadAllPendingItems does for MODE_ALL_DATA, so getId
        // on that intent returns null.
        if (id != null) {
            intent.putExtra(KEY_ID, id);
        }

        return intent;
    }

    /**
     * Gets the operation mode
     */
    static int getMode(@NonNull Intent intent) {
        // -1 is returned when no mode extra is present, and it matches none of the mode constants.
        return intent.getIntExtra(KEY_MODE, -1);
    }

    /**
     * Gets the id
     */
    static String getId(@NonNull Intent intent) {
        return intent.getStringExtra(KEY_ID);
    }

    /**
     * Gets the list of ids
     */
    static ArrayList<String> getIds(@NonNull Intent intent) {
        // Returns null when no list was stored under KEY_IDS, and handleModeMultipleRecordings
        // treats that like an empty list.
        return intent.getStringArrayListExtra(KEY_IDS);
    }
}
