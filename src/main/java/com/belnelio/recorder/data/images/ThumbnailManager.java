/*
 * Sets, replaces and clears the single thumbnail Image of a Recording in the default Realm, and
 * passes each change to FirestoreThumbnailManager. The thumbnail's local file is deleted when the
 * thumbnail is cleared or the recording is deleted. Public async calls run a synchronous helper in
 * a Single on the app component's compression executor and report to an optional listener on the
 * Android main thread, with failures sent to ExceptionUtils. After a successful set, the upload
 * path checks cloud preferences, reloads the recording and uploads the thumbnail only when it has
 * a local file path and uploads should start right away.
 */
package com.belnelio.recorder.data.images;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.common.util.VisibleForTesting;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.images.ImageManager.OnImageRemovedListener;
import com.belnelio.recorder.data.images.ImageManager.OnImageUpdatedListener;
import com.belnelio.recorder.features.upload.transactional.TransactionalUpload;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class ThumbnailManager {


    /**
     * Converts to the application context once and uses it both to resolve Values and for the
     * async chain, which holds it until the upload check runs.
     */
    public static void addOrUpdateThumbnail(
            final @NonNull Context context,
            final @NonNull String recordingId,
            final @NonNull String pathToImage,
            final @Nullable OnImageUpdatedListener imageUpdatedListener) {

        Timber.tag("ThumbnailManager")
                .d("addOrUpdateThumbnailToRecording recordingId:%s, pathToImage:%s", recordingId, pathToImage);
        Context applicationContext = context.getApplicationContext();
        addOrUpdateThumbnailAsync(recordingId, pathToImage, imageUpdatedListener, applicationContext, RecorderApplication.getValues(applicationContext));
    }

    public static void clearThumbnail(
            final @NonNull Values values,
            final @NonNull Context context,
            final @NonNull String recordingId,
            final @Nullable OnImageRemovedListener imageRemovedListener) {
        Timber.tag("ThumbnailManager").d("clearThumbnail recordingId:%s", recordingId);

        // A missing recording surfaces as IllegalArgumentException from clearThumbnailInRealm and
        // reaches notifyThumbnailClearFailed on the main thread. No upload is started after a
        // clear.
        Single.fromCallable(() -> ThumbnailManager.callClearThumbnail(values, recordingId))
                .subscribeOn(Schedulers.from(RecorderApplication.getComponent(context).getCompressionExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isRemoved -> ThumbnailManager.notifyThumbnailCleared(imageRemovedListener, isRemoved),
                        throwable -> ThumbnailManager.notifyThumbnailClearFailed(imageRemovedListener, throwable));
    }

    private static Boolean callClearThumbnail(final @NonNull Values values, final @NonNull String recordingId) throws Exception {
        return clearThumbnailSync(values, recordingId);
    }

    /**
     * Clearing reuses OnImageRemovedListener, so here onImageRemoved signals that the thumbnail
     * was cleared.
     */
    private static void notifyThumbnailCleared(@Nullable OnImageRemovedListener imageRemovedListener, Boolean isRemoved) throws Exception {
        if (imageRemovedListener != null) {
            imageRemovedListener.onImageRemoved();
        }
    }

    private static void notifyThumbnailClearFailed(@Nullable OnImageRemovedListener imageRemovedListener, Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
        if (imageRemovedListener != null) {
            imageRemovedListener.onImageRemoveError(throwable);
        }
    }

    /**
     * Works on a caller-owned Realm. It deletes the local file first, while the thumbnail's path
     * is still readable, then deletes the thumbnail's Image row by id in its own transaction. With
     * no thumbnail, nothing happens and no transaction opens.
     */
    @WorkerThread
    public static void deleteThumbnailFromRecording(@NonNull @UnManaged Recording recording, Realm realm) {
        Timber.tag("ThumbnailManager").d("deleteThumbnailFromARecordingBeforeDeletingRecordingSync recordingId:%s", recording.getId());
        if (recording.getThumbnail() != null) {
            deleteThumbnailFileIfExists(recording);
            realm.beginTransaction();
            RecordingDataManager.queryImagesById(realm, recording.getThumbnail().getId()).deleteAllFromRealm();
            realm.commitTransaction();
        }
    }


    /**
     * Uses the same scheduling as clearing. On success the listener is notified and then the
     * upload check starts for the recording id.
     */
    static void addOrUpdateThumbnailAsync(final @NonNull String recordingId, final @NonNull String pathToImage, final @Nullable OnImageUpdatedListener imageUpdatedListener, final @NonNull Context context, final @NonNull Values values) {
        Timber.tag("ThumbnailManager").d("addOrUpdateThumbnailToRecording");

        Single.fromCallable(() -> ThumbnailManager.callAddOrUpdateThumbnail(values, recordingId, pathToImage))
                .subscribeOn(Schedulers.from(RecorderApplication.getComponent(context).getCompressionExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isUpdated -> ThumbnailManager.notifyThumbnailUpdated(imageUpdatedListener, context, values, recordingId, isUpdated),
                        throwable -> ThumbnailManager.notifyThumbnailUpdateFailed(imageUpdatedListener, throwable));
    }

    private static Boolean callAddOrUpdateThumbnail(final @NonNull Values values, final @NonNull String recordingId, final @NonNull String pathToImage) throws Exception {
        return addOrUpdateThumbnailSync(values, recordingId, pathToImage);
    }

    /**
     * The upload check runs after the listener, and runs even when no listener was given.
     */
    private static void notifyThumbnailUpdated(@Nullable OnImageUpdatedListener imageUpdatedListener, final @NonNull Context context, final @NonNull Values values, @NonNull String recordingId, Boolean isUpdated) throws Exception {
        if (imageUpdatedListener != null) {
            imageUpdatedListener.onImageUpdated();
        }
        startUploadingThumbnailIfNeeded(context, values, recordingId);
    }

    private static void notifyThumbnailUpdateFailed(@Nullable OnImageUpdatedListener imageUpdatedListener, Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
        if (imageUpdatedListener != null) {
            imageUpdatedListener.onImageUpdateError(throwable);
        }
    }

    /**
     * The cloud-enabled flag arrives through an asynchronous callback, so this returns before any
     * upload decision.
     */
    static void startUploadingThumbnailIfNeeded(final @NonNull Context context, final @NonNull Values values, final @NonNull String recordingId) {
        Timber.tag("ThumbnailManager").d("startUploadingThumbnailIfNeeded");
        CloudPreferences.getCloudEnabledAsync(values,
                (enabled) -> uploadThumbnailIfEnabled(recordingId, values, context, enabled)
        );
    }

    /**
     * Reloads the recording by id instead of reusing an object from the set step, whose Realm has
     * already closed. It uploads the thumbnail by its image id only when cloud is enabled, the
     * recording and thumbnail exist, the local path is non-null and shouldUploadRightAway returns
     * true.
     */
    private static void uploadThumbnailIfEnabled(final @NonNull String recordingId, final @NonNull Values values, final @NonNull Context context, Boolean enabled) {
        if (enabled) {
            Recording recording = RecordingDataManager.loadRecordingById(recordingId);
            if(recording != null && recording.getThumbnail() != null
                    && recording.getThumbnail().getUploadMetadata().getLocalFilePath() != null && CloudPreferences.shouldUploadRightAway(values)){
                TransactionalUpload.uploadImage(context, recording.getThumbnail().getId());
            }
        }
    }

    // region Synchronous helper methods
    @UnManaged
    static boolean addOrUpdateThumbnailSync(final @NonNull Values values, final @NonNull String recordingId, final @NonNull String pathToImage) throws ExecutionException, InterruptedException {
        // Opens its own Realm on the worker thread and closes it after the set and the cloud
        // update. It returns true on success; exceptions propagate to the Single's error path.
        Timber.tag("ThumbnailManager").d("addOrUpdateThumbnailToRecordingSync");
        boolean success = false;
        try (Realm realm = Realm.getDefaultInstance()) {
            success = setThumbnailInRealm(values, recordingId, pathToImage, realm);
        }
        return success;
    }

    /**
     * The new Image is built with position 0 and stored with copyToRealmOrUpdate, which inserts it
     * or overwrites an existing Image with the same primary key. The managed copy this returns
     * becomes the thumbnail. The cloud update runs after the commit on the same Realm. A missing
     * recording throws before any transaction opens.
     */
    @UnManaged
    @VisibleForTesting
    static boolean setThumbnailInRealm(
            final @NonNull Values values,
            final @NonNull String recordingId,
            final @NonNull String pathToImage,
            final @NonNull Realm realm) throws ExecutionException, InterruptedException {
        Timber.tag("ThumbnailManager").d("addOrUpdateThumbnailToRecordingSync");

        Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
        if (recording != null && RealmObject.isValid(recording)) {
            realm.beginTransaction();
            recording.setThumbnail(realm.copyToRealmOrUpdate(CommonImageUtils.createImage(pathToImage, 0)));

            long currentTime = System.currentTimeMillis();
            recording.setUpdatedThumbnail(currentTime);
            recording.setUpdated(currentTime);

            realm.commitTransaction();

            FirestoreThumbnailManager.updateThumbnailToCloudIfNeeded(values, recordingId, realm);
            return true;
        } else {
            throw new IllegalArgumentException(String.format("Error: Could not find recording with id:%s in db", recordingId));
        }
    }

    /**
     * Returns true whenever it returns; a missing recording throws from clearThumbnailInRealm
     * instead.
     */
    static boolean clearThumbnailSync(final @NonNull Values values, final @NonNull String recordingId) throws ExecutionException, InterruptedException {
        Timber.tag("ThumbnailManager").d("clearThumbnailSync");

        try (Realm realm = Realm.getDefaultInstance()) {
            clearThumbnailInRealm(values, recordingId, realm);

        }
        return true;
    }

    /**
     * File deletion comes first because clearThumbnailAndBuildUpdate sets the thumbnail to null,
     * after which the local path can no longer be reached from the recording.
     */
    @VisibleForTesting
    static boolean clearThumbnailInRealm(final @NonNull Values values, final @NonNull String recordingId, final @NonNull Realm realm) throws ExecutionException, InterruptedException {
        Timber.tag("ThumbnailManager").d("clearThumbnailSync");
        Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
        if (recording != null && RealmObject.isValid(recording)) {

            deleteThumbnailFileIfExists(recording);

            Map<String, Object> recordingUpdateMap = clearThumbnailAndBuildUpdate(realm, recording);

            FirestoreThumbnailManager.clearThumbnailSyncUpdateToFirestoreIfNeeded(values, recordingId, realm, recordingUpdateMap);
            return true;
        } else {
            throw new IllegalArgumentException(String.format("Error: Could not find recording with id:%s in db", recordingId));
        }
    }

    /**
     * Inside one transaction, deletes the thumbnail's Image row if there is a thumbnail with an id
     * that is still valid, then unlinks it and stamps both timestamps. The timestamps change even
     * when there was no thumbnail. The recording is reloaded after the commit, so the cloud map
     * shows the cleared thumbnail.
     */
    static Map<String, Object> clearThumbnailAndBuildUpdate(final @NonNull Realm realm,
                                                            final @NonNull @Managed Recording recording) {
        Timber.tag("ThumbnailManager").d("clearThumbnailUpdateDb");
        realm.beginTransaction();

        if (recording.getThumbnail() != null
                && recording.getThumbnail().getId() != null
                && recording.getThumbnail().isValid()) {
            RecordingDataManager.queryImagesById(realm, recording.getThumbnail().getId()).deleteAllFromRealm();
        }
        // The unlink happens whether or not a row was deleted, so the recording always ends with
        // no thumbnail.
        recording.setThumbnail(null);

        long updatedTime = System.currentTimeMillis();
        recording.setUpdatedThumbnail(updatedTime);
        recording.setUpdated(updatedTime);

        realm.commitTransaction();
        @Managed Recording finalRecording = RecordingDataManager.copyRecordingById(realm, recording.getId());

        return FirestoreThumbnailManager.getRecordingMapForUpdatingAThumbnail(finalRecording);
    }

    /**
     * Takes the managed recording and must run before the thumbnail is unlinked. Each link in the
     * chain is null-checked, the false result of File.delete is ignored, and only thrown
     * exceptions are reported.
     */
    static void deleteThumbnailFileIfExists(final @NonNull @Managed Recording recording) {
        Timber.tag("ThumbnailManager").d("deleteThumbnailFileIfExists");

        if (recording.getThumbnail() != null
                && recording.getThumbnail().getUploadMetadata() != null
                && recording.getThumbnail().getUploadMetadata().getLocalFilePath() != null) {
            try {
                File file = new File(recording.getThumbnail().getUploadMetadata().getLocalFilePath());
                file.delete();
            } catch (Exception e) {
                ExceptionUtils.reportException(e);
            }
        }
    }
}
