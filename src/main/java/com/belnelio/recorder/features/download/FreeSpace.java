/*
 * Works out which recordings and images have local files that can be removed, and deletes them.
 * calculateFreeSpace reads a ranked list from DownloadAll in a default Realm. For each item it
 * applies the download check and, only when that fails, the upload check, adding each passing item
 * to a FreeSpaceCalculations tally. calculateFreeSpaceAsync runs that tally on an io thread and
 * hands it to a listener on the main thread. freeSpaceWithCalculations recomputes the list and
 * passes it to deleteDownloadedFiles, which deletes each file, clears its Realm metadata, updates
 * a notification and finally posts a SpaceFreedEvent.
 */
package com.belnelio.recorder.features.download;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.events.SpaceFreedEvent;
import com.belnelio.recorder.features.audio.notify.NotifManagerV2;
import com.belnelio.recorder.features.upload.UDNotificationInterface;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.upload.Uploadable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class FreeSpace {

    /**
     * Returns at once. The tally is built on an io thread, and the listener then gets either the
     * totals or the error on the Android main thread.
     */
    public static void calculateFreeSpaceAsync(@NonNull final OnFreeSpaceCalculatedListener listener) {

        Timber.tag("FreeSpace").d("calculateFreeSpace");

        // fromCallable defers calculateFreeSpace until subscription, so the Realm read happens on
        // the scheduler given to subscribeOn, not on the caller's thread.
        Single<FreeSpaceCalculations> freeSpaceCalculationsSingle = Single.fromCallable(() -> computeFreeSpace());

        // subscribeOn picks the thread that runs the callable. observeOn moves both the success
        // and the error callback to the main thread, so listeners may touch views.
        freeSpaceCalculationsSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(calculations -> notifyCalculated(listener, calculations), throwable -> notifyError(listener, throwable));
    }

    private static FreeSpaceCalculations computeFreeSpace() throws Exception {
        return calculateFreeSpace();
    }

    /**
     * All three values come from the same tally object. getFiles hands over the tally's own list,
     * not a copy.
     */
    private static void notifyCalculated(@NonNull final OnFreeSpaceCalculatedListener listener,
                                         FreeSpaceCalculations calculations) throws Exception {
        if (listener != null) {
            Timber.tag("FreeSpace")
                    .i("Free size freed:%d, number of files:%d", calculations.getFreedBytes(), calculations.getFileCount());

            listener.onFreeSpaceCalculated(calculations.getFreedBytes(), calculations.getFileCount(), calculations.getFiles());
        }

    }

    /**
     * The original throwable is reported first. It is then wrapped in a plain Exception, so
     * onError receives an Exception whatever type was thrown.
     */
    private static void notifyError(@NonNull OnFreeSpaceCalculatedListener listener, Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
        if (listener != null) {
            listener.onError(new Exception(throwable));
        }
    }

    /**
     * Hands the work to DownloadIntentService with mode 2 and returns without deleting anything on
     * this thread.
     */
    public static void freeUpSpace(@NonNull Context context) {
        Timber.tag("FreeSpace").d("freeUpSpace");
        DownloadIntentService.startWithMode(context, 2);
    }

    /**
     * Must run off the main thread because it reads Realm and deletes files. The list is built
     * fresh here rather than taken from an earlier preview, and deleteDownloadedFiles checks each
     * item again before removing it.
     */
    @WorkerThread
    static void freeSpaceWithCalculations(@NonNull UDNotificationInterface udNotificationInterface) {
        Timber.tag("FreeSpace").d("freeSpaceWithCalculations");
        FreeSpaceCalculations calculations = calculateFreeSpace();
        deleteDownloadedFiles(calculations.getFiles(), udNotificationInterface);
    }

    @NonNull
    @WorkerThread
    static FreeSpaceCalculations calculateFreeSpace() {
        Timber.tag("FreeSpace").d("calculateFreeSpace");
        Realm realm = Realm.getDefaultInstance();
        FreeSpaceCalculations calculations;
        try {
            List<Uploadable> recordingsWithDownloadStatusDown = DownloadAll.getRankedUploadables(realm);
            calculations = new FreeSpaceCalculations();
            for (Uploadable uploadedRecording : recordingsWithDownloadStatusDown) {
                // An item that is downloaded with an existing download file is counted here, and
                // its upload status is never looked at.
                boolean willDelete = checkDownloadMetadata(calculations, uploadedRecording);
                if (!willDelete) {
                    checkUploadMetadata(calculations, uploadedRecording);
                }
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        return calculations;
    }

    /**
     * Returns true only when the item is marked downloaded, has a non-null download path and that
     * file exists on disk. In that case it first appends the item to files and adds its size and
     * one to the totals. Any failed condition is logged and leaves the tally unchanged.
     */
    private static boolean checkDownloadMetadata(FreeSpaceCalculations calculations, Uploadable uploadedRecording) {
        Timber.tag("FreeSpace").d("checkForDownloadMetadata");
        if (uploadedRecording.isDownloaded()) {
            if (uploadedRecording.getDownloadPath() != null) {
                if (FileUtils.doesFileExist(uploadedRecording.getDownloadPath())) {
                    // Delete
                    calculations.files.add(uploadedRecording);
                    calculations.freedBytes += uploadedRecording.getUploadableSize();
                    calculations.fileCount++;

                    return true;
                } else {                                                    // File does not exist
                    // No cleanup required
                    Timber.tag("FreeSpace").i("Local file does not exist");
                }
            } else {                                                        // Local path is null

                // No cleanup required
                Timber.tag("FreeSpace").i("Download path is null");
            }
        } else {                                                            // Status does not match

            // No cleanup required
            Timber.tag("FreeSpace").i("Not downloaded");
        }
        return false;
    }

    /**
     * Same shape as the download check, but it requires upload status 2 or 5 and looks at the
     * uploadable's local file path instead of the download path.
     */
    private static boolean checkUploadMetadata(FreeSpaceCalculations calculations, Uploadable uploadedRecording) {
        Timber.tag("FreeSpace").d("checkForUploadMetadata");
        if (uploadedRecording.getUploadStatus() == 2
                || uploadedRecording.getUploadStatus() == 5) {

            if (uploadedRecording.getUploadableLocalFilePath() != null) {
                if (FileUtils.doesFileExist(uploadedRecording.getUploadableLocalFilePath())) {
                    // Delete
                    calculations.files.add(uploadedRecording);
                    calculations.freedBytes += uploadedRecording.getUploadableSize();
                    calculations.fileCount++;

                    return true;
                } else {                // File does not exist

                    // No cleanup required
                    Timber.tag("FreeSpace").i("Local file does not exist");
                }
            } else {                    // Local path is null

                // No cleanup required
                Timber.tag("FreeSpace").i("Upload path is null");
            }
        } else {                        // Status does not match

            // No cleanup required
            Timber.tag("FreeSpace").i("Upload status does not match");
        }
        return false;
    }

    /**
     * Re-checks each item before deleting, since the list may have been built earlier. Only items
     * that pass the download check or the upload check, with their file existing, are removed.
     * The returned totals cover just those items, not the whole list.
     */
    static FreeSpaceCalculations deleteDownloadedFiles(@NonNull List<Uploadable> uploadedRecordings,
                                                       @NonNull UDNotificationInterface udNotificationInterface) {
        Timber.tag("FreeSpace").d("freeUpSpace");

        // A fresh tally, so the returned and posted totals count only items that still pass a
        // check at deletion time. This can be fewer than the list length if files disappeared
        // after the list was built.
        FreeSpaceCalculations freespaceCalculations = new FreeSpaceCalculations();
        for (int i = 0; i < uploadedRecordings.size(); ++i) {
            Uploadable uploadedRecording = uploadedRecordings.get(i);
            // Progress is shown before the item is processed, using the zero-based index. For
            // three items the titles read 0, 1 and 2 of 3, and the success title then shows
            // lastIndex + 1 = 3.
            showDeletingProgress(i, uploadedRecordings.size(), udNotificationInterface);

            // The same checks as the preview, which also add the item to the totals.
            if (checkDownloadMetadata(freespaceCalculations, uploadedRecording)) {
                // Deletes the file at the path the passing check has just confirmed exists.
                FileUtils.deleteFileIfExists(uploadedRecording.getDownloadPath());
                // Each item gets its own Realm transaction, so records for earlier deletions stay
                // updated even if a later item fails.
                updateDatabasePostDelete(uploadedRecording);
            } else if (checkUploadMetadata(freespaceCalculations, uploadedRecording)) {
                FileUtils.deleteFileIfExists(uploadedRecording.getUploadableLocalFilePath());
                updateDatabasePostDelete(uploadedRecording);
            }
        }

        // An empty list shows no success notification, but the event below is still posted, with
        // zero totals.
        if (uploadedRecordings != null && uploadedRecordings.size() > 0) {
            showDeletingSuccess(uploadedRecordings.size() - 1,
                    uploadedRecordings.size(), udNotificationInterface);
        }

        // Posted from the calling worker thread, carrying the same tally that is returned.
        EventBus.getDefault().post(new SpaceFreedEvent(freespaceCalculations));

        return freespaceCalculations;
    }

    /**
     * Opens a Realm per call and closes it through try-with-resources. It finds the record by id
     * according to its type. It then resets its download state (not downloaded, zero downloaded
     * and buffered bytes, no download path) and clears the upload local path.
     */
    private static void updateDatabasePostDelete(@NonNull Uploadable uploadable) {
        Timber.tag("FreeSpace").d("updateDatabasePostDelete");
        try (final Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            switch (uploadable.getUploadableType()) {
                case AUDIO:
                    Recording recording
                            = RecordingDataManager.findRecordingById(realm, uploadable.getUploadableId());

                    recording.getDownloadMetadata().setDownloaded(false);
                    recording.getDownloadMetadata().setDownloadedBytes(0L);
                    recording.getDownloadMetadata().setBufferedBytes(0L);
                    recording.getDownloadMetadata().setDownloadPath(null);
                    recording.getUploadMetadata().setLocalFilePath(null);
                    break;

                case IMAGE:
                    Image image
                            = RecordingDataManager.findImageById(realm, uploadable.getUploadableId());

                    image.getDownloadMetadata().setDownloaded(false);
                    image.getDownloadMetadata().setDownloadedBytes(0L);
                    image.getDownloadMetadata().setBufferedBytes(0L);
                    image.getDownloadMetadata().setDownloadPath(null);
                    image.getUploadMetadata().setLocalFilePath(null);
                    break;

            }
            // Types other than AUDIO and IMAGE reach this commit with no changes made.
            realm.commitTransaction();
        }
    }

    /**
     * Builds a new notification on each call, on the channel returned by ensureCloudChannel. A
     * null interface means the progress is only logged.
     */
    private static void showDeletingProgress(int progress, int fileCount,
                                             @Nullable UDNotificationInterface udNotificationInterface) {
        Timber.tag("FreeSpace").d("handleProgressWhileDeletingNotification");
        Timber.tag("FreeSpace").d("Percent: index:%d, total:%d", progress, fileCount);
        if (udNotificationInterface != null) {

            Context context = udNotificationInterface.getContext();
            android.app.Notification notification = new NotificationCompat.Builder(context, NotifManagerV2.ensureCloudChannel(context))
                    .setContentTitle(String.format(context.getString(R.string.deleting_x_of_y), progress, fileCount))
                    .setSmallIcon(R.drawable.ic_cached_white_24dp)
                    .build();

            udNotificationInterface.showNotification(notification);
        }
    }

    private static void showDeletingSuccess(int lastIndex, int fileCount,
                                            UDNotificationInterface udNotificationInterface) {
        Timber.tag("FreeSpace").d("handleSuccessWhileDeletingNotification");
        if (udNotificationInterface != null) {

            Context context = udNotificationInterface.getContext();
            android.app.Notification notification = new NotificationCompat.Builder(context, NotifManagerV2.ensureCloudChannel(context))
                    .setContentTitle(String.format(context.getString(R.string.deleting_x_of_y), lastIndex + 1, fileCount))
                    .setContentText(context.getString(R.string.recorderactivity_status_done))
                    .setSmallIcon(R.drawable.ic_cloud_upload_success)
                    .build();

            udNotificationInterface.showNotification(notification);
        }
    }

    /**
     * Mutable tally whose public fields are written directly by the check methods. It starts at
     * zero with an empty list. files and fileCount are always updated together, so fileCount
     * equals files.size().
     */
    static public class FreeSpaceCalculations {
        public long freedBytes = 0;
        public int fileCount = 0;
        public List<Uploadable> files = new ArrayList<>();

        public long getFreedBytes() {
            return freedBytes;
        }

        public int getFileCount() {
            return fileCount;
        }

        public List<Uploadable> getFiles() {
            return files;
        }
    }

    /**
     * When used through calculateFreeSpaceAsync, both callbacks arrive on the main thread.
     */
    public interface OnFreeSpaceCalculatedListener {
        void onFreeSpaceCalculated(long freedBytes, int fileCount, List<Uploadable> uploadables);
        void onError(Exception ex);
    }

}
