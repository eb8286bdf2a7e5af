/*
 * Downloads an uploadable's file from Firebase Storage into local storage and keeps its Realm
 * record in step with the transfer. downloadUploadable runs a chain of network and metadata
 * guards, then hands off to downloadConfirmedUploadable. That method blocks a worker thread first
 * on the cloud metadata and then on the file download. The download task's progress, success and
 * failure callbacks each schedule an RxJava Single that opens its own default Realm instance and
 * writes the outcome. The boolean the caller receives only says whether the awaited download
 * finished. The later database writes and notifications happen apart from it: their results are
 * only logged and their errors go to ExceptionUtils.reportException.
 */
package com.belnelio.recorder.features.download;

import android.app.Notification;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudUploadNetworkChecker;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.notify.NotifManagerV2;
import com.belnelio.recorder.features.fileops.directory.AutomatedDirectoryManager;
import com.belnelio.recorder.features.fileops.directory.exceptions.ExternalStorageNotMountedException;
import com.belnelio.recorder.features.upload.CommonUpload;
import com.belnelio.recorder.features.upload.UDNotificationInterface;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.upload.Uploadable;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * Static helpers only, with no fields, so the state shared between the blocking download and its
 * callbacks is the Uploadable, the target File and the pos/total pair captured by the lambdas.
 */
public class DownloadUploadable {

    /**
     * Returns false whenever nothing was downloaded, either because a guard stopped it or because
     * the file is already present, so false does not by itself mean failure. The realm and values
     * arguments are only passed on. pos and total are a zero-based index and a batch size used for
     * notification titles.
     */
    @WorkerThread
    static boolean downloadUploadable(@NonNull Uploadable uploadable,
                                      @NonNull Realm realm,
                                      @NonNull Values values,
                                      int pos,
                                      int total,
                                      @NonNull Context context,
                                      boolean checkForWiFiStrictlyAndExit,
                                      @Nullable UDNotificationInterface udNotificationInterface)
            throws ExecutionException, InterruptedException, ExternalStorageNotMountedException {
        Timber.tag("DownloadUploadable").d("downloadOneUploadable checkForRightNetwork:%b", checkForWiFiStrictlyAndExit);

        // If needed, make sure we are on the right network before continuing.
        if (checkForWiFiStrictlyAndExit && !CloudUploadNetworkChecker.isThisTheRightNetworkToUpload(context)) {
            // The strict network check applies only when the caller asks for it; the plain
            // connectivity check below runs in every case.
            return false;
        }
        Timber.tag("DownloadUploadable").i("Basic Network check has passed");

        // In any case, if there is no connection, return.
        if(!((boolean) CloudUploadNetworkChecker.isNetworkConnectedAndAvailable(context).first)){
            return false;
        }
        Timber.tag("DownloadUploadable").i("Network is connected");

        // If there is no uploadable url, do NOT make the API call, simply return;
        String urlToUploadTo = uploadable.getUploadableUrl();
        if(urlToUploadTo == null){
            // The URL is only tested for null here and is not used further in this class.
            return false;
        }
        Timber.tag("DownloadUploadable").i("Upload url is not null");

        // If the upload status is 2 and the local file already exists, then don't attempt it again
        if(uploadable.getUploadStatus() == 2
                && uploadable.getUploadableLocalFilePath() != null
                && FileUtils.doesFileExist(uploadable.getUploadableLocalFilePath())) {
            Timber.tag("DownloadUploadable").i("The local file exists, don't do anything");
            // Both conditions must hold to skip: status 2 with a missing local file still proceeds
            // to the download.
            return false;
        }
        Timber.tag("DownloadUploadable").i("Passed upload metadata test");

        // If things have already been downloaded, don't bother with the io operation.
        if(uploadable.isDownloaded() &&
                uploadable.getDownloadPath()!= null && FileUtils.doesFileExist(uploadable.getDownloadPath())) {
            // A download flag with a missing file on disk does not skip, so a file deleted locally
            // is fetched again.
            return false;
        }
        Timber.tag("DownloadUploadable").i("Passed download metadata test");

        // Every guard has passed, so the result of the confirmed download becomes this method's
        // result.
        return downloadConfirmedUploadable(uploadable,
                realm,
                values,
                pos,
                total,
                context,
                checkForWiFiStrictlyAndExit,
                udNotificationInterface);
    }

    /**
     * Tasks.await must not run on the main thread, which is why this is a worker-thread method; it
     * throws ExecutionException when either awaited task fails and InterruptedException when the
     * waiting thread is interrupted. Returns true only after the file download task has completed
     * without an exception.
     */
    @WorkerThread
    static boolean downloadConfirmedUploadable(@NonNull Uploadable uploadable,
                                               @NonNull Realm realm,
                                               @NonNull Values values,
                                               int pos,
                                               int total,
                                               @NonNull Context context,
                                               boolean checkForWiFiStrictlyAndExit,
                                               @Nullable UDNotificationInterface udNotificationInterface)
            throws ExecutionException, InterruptedException, ExternalStorageNotMountedException {
        Timber.tag("DownloadUploadable")
                .d("downloadOneUploadableConfirmedNeedToDownload uploadableType:%s, uploadableId:%s, uploadablePathOnBucket:%s",
                        uploadable.getUploadableType().toString(), uploadable.getUploadableId(), uploadable.getUploadablePathOnBucket());

        // The reference is built from the uploadable's bucket path beneath the root of the shared
        // FirebaseStorage instance from CommonUpload.
        StorageReference storageReference = CommonUpload.getFirebaseStorage().getReference().child(uploadable.getUploadablePathOnBucket());

        if(storageReference == null) {
            Timber.tag("DownloadUploadable").i("invalid storage reference");
            return false;
        }

        // Waits on the task from getMetadata() before the file name is known, so the local file takes the
        // same name as the file in the cloud. A failure here reaches the caller as
        // ExecutionException and no download is started.
        String filenameOnCloud = Tasks.await(storageReference.getMetadata()).getName();
        Timber.tag("DownloadUploadable").i("File name is %s", filenameOnCloud);
        // Chooses the local folder from the uploadable's type and can throw
        // ExternalStorageNotMountedException to the caller.
        String downloadFolder = getDownloadFolderForUploadable(uploadable, context);
        Timber.tag("DownloadUploadable").i("Download folder is %s", downloadFolder);
        // The folder is created before the File object is built, so Firebase can write the target
        // file straight into it.
        createFolderIfMissing(downloadFolder);
        // The local file is named after the cloud object, so downloading the same object again
        // targets the same path.
        File download = new File(downloadFolder, filenameOnCloud);
        Timber.tag("DownloadUploadable").i("Download file is %s", download.getAbsolutePath());

        if(downloadFolder != null) {
            // Three listeners are attached before the task is awaited. The thread that called this
            // method waits until the download finishes while they are invoked. A failed task both
            // triggers the failure listener and makes Tasks.await throw.
            Tasks.await(storageReference.getFile(download)
                    .addOnProgressListener((OnProgressListener<FileDownloadTask.TaskSnapshot>) taskSnapshot -> {
                        // Fires repeatedly during the transfer; each call starts an independent
                        // background write of the byte count.
                        handleDownloadProgress(uploadable,
                                pos,
                                total,
                                udNotificationInterface,
                                taskSnapshot);
                    })
                    .addOnSuccessListener((OnSuccessListener<FileDownloadTask.TaskSnapshot>) taskSnapshot -> {
                        // download is the target file, not the folder, even though the receiving
                        // parameter further down is named downloadFolder.
                        handleDownloadSuccess(uploadable,
                                download,
                                pos,
                                total,
                                values,
                                udNotificationInterface,
                                taskSnapshot);
                    })
                    .addOnFailureListener((OnFailureListener) e -> {
                        // The failure path needs the Context non-null because its scheduling
                        // always looks up an executor from it.
                        handleDownloadFailure(uploadable, context, e);
                    }));
        } else {
            Timber.tag("DownloadUploadable").i("invalid download folder");
            return false;
        }

        // Reached only when the download task completed successfully; the success listener's
        // database writes may still be pending.
        return true;
    }

    /**
     * Thin adapter that keeps the listener lambda short by forwarding to the asynchronous progress
     * handler.
     */
    private static void handleDownloadProgress(@NonNull Uploadable uploadable,
                                               int pos,
                                               int total,
                                               @Nullable UDNotificationInterface udNotificationInterface,
                                               FileDownloadTask.TaskSnapshot taskSnapshot) {
        handleProgressWhileDownloadingAsync(uploadable, pos, total, taskSnapshot, udNotificationInterface);
    }

    /**
     * Forwards the snapshot, target file and batch position to handleSuccessWhileDownloading.
     */
    private static void handleDownloadSuccess(@NonNull Uploadable uploadable,
                                              File download,
                                              int pos,
                                              int total,
                                              @NonNull Values values,
                                              @Nullable UDNotificationInterface udNotificationInterface,
                                              FileDownloadTask.TaskSnapshot taskSnapshot) {
        handleSuccessWhileDownloading(uploadable, download, pos, total, taskSnapshot, values, udNotificationInterface);
    }

    /**
     * Forwards the exception to the asynchronous failure handler together with the uploadable and
     * context.
     */
    private static void handleDownloadFailure(@NonNull Uploadable uploadable,
                                              @NonNull Context context,
                                              Exception e) {
        handleFailureWhileDownloadingAsync(uploadable, context, e);
    }

    private static void createFolderIfMissing(String downloadFolder) {
        Timber.tag("DownloadUploadable").d("createFolderIfItDoesntExist downloadFolder:%s", downloadFolder);
        File folder = new File(downloadFolder);
        // The result of mkdirs is ignored, so a folder that cannot be created shows up only later
        // when the download task fails to write its file.
        if (!folder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            folder.mkdirs();
        }
    }

    /**
     * Only IMAGE uploadables go to the images directory; AUDIO and any other type share the
     * recording directory.
     */
    private static String getDownloadFolderForUploadable(@NonNull Uploadable uploadable, @NonNull Context context)
            throws ExternalStorageNotMountedException {
        Timber.tag("DownloadUploadable").d("getDownloadFolderForUploadable");
        String downloadFolder;
        switch (uploadable.getUploadableType()) {
            case AUDIO:
                downloadFolder = AutomatedDirectoryManager.getRecordingDirectory(context);
                break;
            case IMAGE:
                downloadFolder = AutomatedDirectoryManager.getImagesDirectory(context);
                break;
            default:
                downloadFolder = AutomatedDirectoryManager.getRecordingDirectory(context);
                break;
        }
        Timber.tag("DownloadUploadable").i("DownloadFolder is %s", downloadFolder);
        return downloadFolder;
    }

    /**
     * The scheduler is picked per call: with a notification interface, the application component's
     * download executor is resolved from the interface's context; otherwise RxJava's io scheduler
     * is used.
     */
    static void handleProgressWhileDownloadingAsync(@NonNull Uploadable uploadable,
                                                    int pos,
                                                    int total,
                                                    @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                                    @Nullable UDNotificationInterface udNotificationInterface) {
        Timber.tag("DownloadUploadable").d("handleProgressWhileDownloadingAsync");
        // Each progress callback schedules its own Single on the download executor, or on the io
        // scheduler when there is no notification interface. Results are
        // only logged and errors reported, so nothing flows back to the download task.
        Single.fromCallable(() ->  handleProgressWhileDownloadingTask(uploadable, pos, total, taskSnapshot, udNotificationInterface))
                .subscribeOn(udNotificationInterface != null
                        ? Schedulers.from((Executor) RecorderApplication.getComponent(udNotificationInterface.getContext()).getDownloadExecutor().get())
                        : Schedulers.io())
                .subscribe(result -> {
                    // The result is always true when the task returns, so this only logs.
                    onProgressTaskResult(result);
                }, throwable -> {
                    // Any exception thrown while updating the notification or the Realm record
                    // ends here and is reported.
                    onProgressTaskError(throwable);
                });
    }

    /**
     * Wraps the synchronous progress handler so it can serve as the Single's callable.
     */
    private static Boolean handleProgressWhileDownloadingTask(@NonNull Uploadable uploadable,
                                                              int pos,
                                                              int total,
                                                              @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                                              @Nullable UDNotificationInterface udNotificationInterface) throws Exception {
        return handleProgressWhileDownloading(uploadable, pos, total, taskSnapshot, udNotificationInterface);
    }

    /**
     * Receives the Single's success value and only logs it.
     */
    private static void onProgressTaskResult(Boolean result) throws Exception {
        Timber.tag("DownloadUploadable").i("handleProgressWhileDownloadingAsync result:%b", result);
        return;
    }

    /**
     * Receives the Single's error and passes it to ExceptionUtils.reportException.
     */
    private static void onProgressTaskError(Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
        return;
    }

    /**
     * Updates the notification first, then stores the transferred byte count on the matching Image
     * or Recording. Example: a snapshot with 512 bytes transferred sets downloadedBytes to 512,
     * overwriting the value written by the previous callback.
     */
    static boolean handleProgressWhileDownloading(@NonNull Uploadable uploadable,
                                                  int pos,
                                                  int total,
                                                  @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                                  @Nullable UDNotificationInterface udNotificationInterface) {
        Timber.tag("DownloadUploadable").d("handleProgressWhileDownloading");
        handleProgressWhileDownloadingNotification(uploadable, pos, total, taskSnapshot.getBytesTransferred(), taskSnapshot.getTotalByteCount(), udNotificationInterface);
        // A fresh default Realm is opened on the executing thread because Realm instances are
        // bound to the thread that opened them; try-with-resources closes it afterwards.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            // Types other than IMAGE and AUDIO commit an empty transaction and change nothing.
            switch (uploadable.getUploadableType()) {
                case IMAGE:
                    Image image = RecordingDataManager.findImageById(realm, uploadable.getUploadableId());
                    // The lookup result is used without a null check, so an id with no matching
                    // record throws, and the Single's error handler reports the exception.
                    image.getDownloadMetadata().setDownloadedBytes(taskSnapshot.getBytesTransferred());
                    break;
                case AUDIO:
                    Recording recording = RecordingDataManager.findRecordingById(realm, uploadable.getUploadableId());
                    recording.getDownloadMetadata().setDownloadedBytes(taskSnapshot.getBytesTransferred());
                    break;
                default:
                    break;
            }

            realm.commitTransaction();
        }
        // Always returns true once the transaction commits; failures surface only as exceptions.
        return true;
    }

    /**
     * Builds and shows a progress notification only when an interface is supplied; without one it
     * just logs.
     */
    private static void handleProgressWhileDownloadingNotification(@NonNull Uploadable uploadable,
                                                                   int pos,
                                                                   int total,
                                                                   long bytesDownloaded,
                                                                   long totalBytesToDownload,
                                                                   @Nullable UDNotificationInterface udNotificationInterface) {
        Timber.tag("DownloadUploadable").d("handleProgressWhileDownloadingNotification");
        // The logged integer percent guards against a zero total. Example: 512 of 2048 bytes gives
        // 512*100/2048 = 25.
        Timber.tag("DownloadUploadable").d("Percent: index:%d, total:%d, bytesTransferred:%d, totalBytes:%d, percent:%d",
                pos, total, bytesDownloaded, totalBytesToDownload,
                totalBytesToDownload != 0 ? (bytesDownloaded * 100) / totalBytesToDownload : 0L);
        if(udNotificationInterface != null){
            // Unlike the logged value, this double has no zero guard, so a total of 0 yields NaN
            // or Infinity in the notification text. Example: 512 of 2048 gives 25.0.
            double percent = Math.abs((double) bytesDownloaded / (double) totalBytesToDownload * 100);
            Timber.tag("DownloadUploadable").i("Percent: %f", percent);
            // Built on the cloud channel returned by NotifManagerV2.ensureCloudChannel. The
            // title's first number is pos + 1, so index 0 of 3 is shown as 1 of 3.
            Notification notification = new NotificationCompat.Builder(udNotificationInterface.getContext(), NotifManagerV2.ensureCloudChannel(udNotificationInterface.getContext()))
                    .setContentTitle(String.format(udNotificationInterface.getContext().getString(R.string.downloading_x_of_y), pos + 1, total))
                    .setContentText(String.format(udNotificationInterface.getContext().getString(R.string.percentage_downloaded), percent))
                    .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
                    .build();
            // Each progress callback posts a freshly built notification; whether it replaces the
            // previous one depends on showNotification.
            udNotificationInterface.showNotification(notification);
        }
    }

    /**
     * The File parameter holds the downloaded file itself. The done notification is shown
     * synchronously inside the success callback, and the database update is then scheduled by
     * type.
     */
    static void handleSuccessWhileDownloading(@NonNull Uploadable uploadable,
                                              @NonNull File downloadFolder,
                                              int pos,
                                              int total,
                                              @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                              @NonNull Values values,
                                              @Nullable UDNotificationInterface udNotificationInterface) {
        Timber.tag("DownloadUploadable").d("handleSuccessWhileDownloading");
        // The catch only covers building the notification and scheduling the Single; errors in the
        // scheduled database write are reported by that Single's own error handler.
        try {
            handleSuccessWhileDownloadingNotification(uploadable, pos, total, udNotificationInterface);
            // A null context makes the audio and image handlers fall back to the io scheduler
            // instead of an application executor.
            Context context = udNotificationInterface != null ? udNotificationInterface.getContext() : null;

            // Types other than AUDIO and IMAGE get the done notification but no database update.
            if (uploadable.getUploadableType() == Uploadable.Type.AUDIO) {
                handleSuccessWhileDownloadingAudioAsync(uploadable, context, downloadFolder, taskSnapshot, values);
            } else if (uploadable.getUploadableType() == Uploadable.Type.IMAGE) {
                handleSuccessWhileDownloadingImageAsync(uploadable, context, downloadFolder, taskSnapshot, values);
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
        return;
    }

    /**
     * The scheduler comes from getCompressionExecutor on the application component when a context
     * is available, otherwise from Schedulers.io.
     */
    private static void handleSuccessWhileDownloadingAudioAsync(@NonNull Uploadable uploadable,
                                                                   Context context,
                                                                   @NonNull File download,
                                                                   @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                                                   @NonNull Values values) {
        Timber.tag("DownloadUploadable").d("handleSuccessWhileDownloadingAudioAsync");
        // Database writes for the finished download run on the general Realm executor (or the io
        // scheduler when no context is given) instead of inside
        // the success callback. The outcome is only logged or reported.
        Single.fromCallable(() ->  handleSuccessWhileDownloadingAudioTask(uploadable, download, taskSnapshot, values))
                .subscribeOn(context != null
                        ? Schedulers.from((Executor) RecorderApplication.getComponent(context).getCompressionExecutor().get())
                        : Schedulers.io())
                .subscribe(result -> {
                    // Only logs the result; there is no callback to the original download caller.
                    onAudioSuccessResult(result);
                }, throwable -> {
                    // Errors from the Realm write, such as a missing recording, are reported here.
                    onAudioSuccessError(throwable);
                });
    }

    /**
     * Wraps the synchronous audio handler so it can serve as the Single's callable.
     */
    private static Boolean handleSuccessWhileDownloadingAudioTask(@NonNull Uploadable uploadable,
                                                                                 @NonNull File download,
                                                                                 @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                                                                 @NonNull Values values) throws Exception {
        return handleSuccessWhileDownloadingAudio(uploadable, download, taskSnapshot, values);
    }

    /**
     * Logs the result of the audio success Single.
     */
    private static void onAudioSuccessResult(Boolean result) throws Exception {
        Timber.tag("DownloadUploadable").i("handleSuccessWhileDownloadingAudioAsync result:%b", result);
        return;
    }

    /**
     * Reports any Throwable from the audio success Single.
     */
    private static void onAudioSuccessError(Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
        return;
    }

    /**
     * Records the finished download on the Recording whose id matches the uploadable, inside one
     * transaction on a fresh Realm instance.
     */
    private static boolean handleSuccessWhileDownloadingAudio(@NonNull Uploadable uploadable,
                                                              @NonNull File download,
                                                              @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                                              @NonNull Values values) {
        Timber.tag("DownloadUploadable").d("handleSuccessWhileDownloadingAudio");
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            Recording recording = RecordingDataManager.findRecordingById(realm, uploadable.getUploadableId());
            // The same absolute path is written as the upload's local file path and as the
            // download path.
            recording.getUploadMetadata().setLocalFilePath(download.getAbsolutePath());
            recording.getDownloadMetadata().setDownloaded(true);
            recording.getDownloadMetadata().setDownloadPath(download.getAbsolutePath());
            // The byte count is read from the file on disk rather than from the snapshot, so it
            // reflects what was actually written. Example: a 4096-byte file stores 4096.
            recording.getDownloadMetadata().setDownloadedBytes(download.length());

            realm.commitTransaction();
        }
        return true;
    }

    /**
     * Shows a done notification with the same title format as progress (pos + 1 of total) when an
     * interface is supplied.
     */
    private static void handleSuccessWhileDownloadingNotification(Uploadable uploadable, int pos, int total, UDNotificationInterface udNotificationInterface) {
        Timber.tag("DownloadUploadable").d("handleSuccessWhileDownloadingNotification");
        if(udNotificationInterface != null){
            Notification notification = new NotificationCompat.Builder(udNotificationInterface.getContext(), NotifManagerV2.ensureCloudChannel(udNotificationInterface.getContext()))
                    .setContentTitle(String.format(udNotificationInterface.getContext().getString(R.string.downloading_x_of_y), pos + 1, total))
                    .setContentText(udNotificationInterface.getContext().getString(R.string.recorderactivity_status_done))
                    .setSmallIcon(R.drawable.ic_cloud_download_white_24dp)
                    .build();
            udNotificationInterface.showNotification(notification);
        }
    }

    /**
     * Identical scheduling to the audio variant; only the task it runs differs.
     */
    private static void handleSuccessWhileDownloadingImageAsync(@NonNull Uploadable uploadable,
                                                                @Nullable Context context,
                                                                @NonNull File download,
                                                                @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                                                @NonNull Values values) {
        Timber.tag("DownloadUploadable").d("handleSuccessWhileDownloadingImageAsync");
        // Same scheduling as for audio, on the general Realm executor.
        Single.fromCallable(() ->  handleSuccessWhileDownloadingImageTask(uploadable, download, taskSnapshot, values))
                .subscribeOn(context != null
                        ? Schedulers.from((Executor) RecorderApplication.getComponent(context).getCompressionExecutor().get())
                        : Schedulers.io())
                .subscribe(result -> {
                    // Only logs the image result.
                    onImageSuccessResult(result);
                }, throwable -> {
                    // Reports errors from the image database write.
                    onImageSuccessError(throwable);
                });
    }

    /**
     * Wraps the synchronous image handler so it can serve as the Single's callable.
     */
    private static Boolean handleSuccessWhileDownloadingImageTask(@NonNull Uploadable uploadable,
                                                                                 @NonNull File download,
                                                                                 @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                                                                 @NonNull Values values) throws Exception {
        return handleSuccessWhileDownloadingImage(uploadable, download, taskSnapshot, values);
    }

    /**
     * Logs the result of the image success Single.
     */
    private static void onImageSuccessResult(Boolean result) throws Exception {
        Timber.tag("DownloadUploadable").i("handleSuccessWhileDownloadingImageAsync result:%b", result);
        return;
    }

    /**
     * Reports any Throwable from the image success Single.
     */
    private static void onImageSuccessError(Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
        return;
    }

    /**
     * Mirrors the audio handler field for field, but on the Image looked up by the uploadable's
     * id.
     */
    private static boolean handleSuccessWhileDownloadingImage(@NonNull Uploadable uploadable,
                                                              @NonNull File download,
                                                              @NonNull FileDownloadTask.TaskSnapshot taskSnapshot,
                                                              @NonNull Values values) {
        Timber.tag("DownloadUploadable").d("handleSuccessWhileDownloadingImage");
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();

            // No null check on the lookup, so a missing image throws and is reported by the
            // Single's error handler.
            Image image = RecordingDataManager.findImageById(realm, uploadable.getUploadableId());
            image.getUploadMetadata().setLocalFilePath(download.getAbsolutePath());
            image.getDownloadMetadata().setDownloaded(true);
            image.getDownloadMetadata().setDownloadPath(download.getAbsolutePath());
            // As for audio, the stored size comes from the file on disk. Example: a 1024-byte
            // image stores 1024.
            image.getDownloadMetadata().setDownloadedBytes(download.length());

            realm.commitTransaction();
        }
        return true;
    }

    /**
     * Always schedules on the executor from getCompressionExecutor resolved through the context,
     * which is why the context must not be null here.
     */
    static void handleFailureWhileDownloadingAsync(@NonNull Uploadable uploadable,
                                                   @NonNull Context context,
                                                   Exception e) {
        Timber.tag("DownloadUploadable").d("handleFailureWhileDownloadingAsync");
        // Same pattern as success: the reset runs on the general Realm executor and any error goes to
        // reportException.
        Single.fromCallable(() ->  handleFailureWhileDownloadingTask(uploadable, e))
                .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getCompressionExecutor().get()))
                .subscribe(result -> {
                    // Logs the outcome of the failure handling.
                    onFailureResult(result);
                }, throwable -> {
                    // Errors raised while resetting the record are reported separately from the
                    // original download exception.
                    onFailureError(throwable);
                });
        return;
    }

    /**
     * Wraps the synchronous failure handler so it can serve as the Single's callable.
     */
    private static Boolean handleFailureWhileDownloadingTask(@NonNull Uploadable uploadable,
                                                                                 Exception e) throws Exception {
        return handleFailureWhileDownloading(uploadable, e);
    }

    /**
     * Logs the result of the failure Single.
     */
    private static void onFailureResult(Boolean result) throws Exception {
        Timber.tag("DownloadUploadable").i("handleFailureWhileDownloadingAsync result:%b", result);
        return;
    }

    /**
     * Reports any Throwable from the failure Single.
     */
    private static void onFailureError(Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
        return;
    }

    /**
     * Reports the original exception first, then resets the stored progress. Returns true in every
     * case, including when no record was updated.
     */
    static boolean handleFailureWhileDownloading(@NonNull Uploadable uploadable,
                                                 Exception e) {
        Timber.tag("DownloadUploadable").d("handleFailureWhileDownloading");

        ExceptionUtils.reportException(e);

        // Reset download metadata
        try (Realm realm = Realm.getDefaultInstance()) {
            // Only a Recording is looked up by the uploadable's id, whatever the uploadable's
            // type.
            Recording recording = RecordingDataManager.findRecordingById(realm, uploadable.getUploadableId());
            // Both a missing record and one that is no longer valid lead to a log line and no
            // write.
            if(recording == null || !RealmObject.isValid(recording)){
                Timber.tag("DownloadUploadable")
                        .d("Could not update uploadable of type:%s with id:%s",
                                uploadable.getUploadableType().toString(), uploadable.getUploadableId());
            } else {
                // The transaction is opened only after the checks pass, so the not-found branch
                // never opens one.
                realm.beginTransaction();
                // Zeroing the bytes and clearing the flag lets a later call to downloadUploadable
                // pass its already-downloaded check and fetch the file again.
                recording.getDownloadMetadata().setDownloadedBytes(0L);
                recording.getDownloadMetadata().setDownloaded(false);
                realm.commitTransaction();
            }

        }

        // Always true when no exception is thrown, whether or not the record existed.
        return true;
    }
}
