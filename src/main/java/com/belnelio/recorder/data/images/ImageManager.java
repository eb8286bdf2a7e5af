/*
 * Adds, removes and bulk-deletes the Image objects listed on a Recording in the default Realm,
 * deletes each removed image's local file, and hands the resulting state to FirestoreImageManager.
 * The public async entry points wrap a synchronous helper in a Single that runs on the app
 * component's compression executor and delivers the outcome on the Android main thread. There an
 * optional listener is called, and any failure is reported through ExceptionUtils. Each
 * synchronous helper opens its own Realm in try-with-resources, so the instance is created, used
 * and closed on the worker thread. After a successful add, cloud preferences are checked and a
 * transactional upload of the new image may start.
 */
package com.belnelio.recorder.data.images;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.common.util.VisibleForTesting;
import com.belnelio.itemscheduler.SchedulableHelper;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.ImageDeletedEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.upload.transactional.TransactionalUpload;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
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

public class ImageManager {

    /**
     * Callbacks for the async add; both run on the main thread because the chain observes on
     * AndroidSchedulers.mainThread().
     */
    public interface OnImageAddedListener {
        void onImageAdded(String imageId);
        void onImageAddError(Throwable t);
    }

    /**
     * Callbacks for setting or replacing a thumbnail in ThumbnailManager, delivered on the main
     * thread like the others here.
     */
    public interface OnImageUpdatedListener {
        void onImageUpdated();
        void onImageUpdateError(Throwable t);
    }

    public interface OnImageRemovedListener {
        void onImageRemoved();
        void onImageRemoveError(Throwable t);
    }


    /**
     * Returns at once; the image id arrives later through onImageAdded. Values is resolved from
     * the given context, but the application context is what the async chain keeps until the
     * post-add upload check runs.
     */
    public static void addImageToRecording(
            final @NonNull Context context,
            final @NonNull String recordingId,
            final int positionInRecording,
            final @NonNull String localPathToImage,
            final @Nullable OnImageAddedListener imageAddedListener) {

        Timber.tag("ImageManager")
                .d("addImageToRecording recordingId:%s, positionInRecording:%d, localPathToImage:%s", recordingId, positionInRecording, localPathToImage);
        addImageAsync(recordingId, positionInRecording, localPathToImage, imageAddedListener, RecorderApplication.getValues(context), context.getApplicationContext());
    }

    public static void removeImageFromRecording(
            final @NonNull Values values,
            final Context context,
            final @NonNull String recordingId,
            final @NonNull String imageId,
            final @Nullable OnImageRemovedListener imageRemovedListener) {
        Timber.tag("ImageManager").d("removeImageFromRecording recordingId:%s, imageId:%s", recordingId, imageId);

        // The callable runs on the compression executor. Any exception from the synchronous
        // removal, such as the IllegalArgumentException for an unknown recording or image, becomes
        // an error signal that reaches notifyImageRemoveFailed on the main thread.
        Single.fromCallable(() -> ImageManager.callRemoveImage(values, recordingId, imageId))
                .subscribeOn(Schedulers.from(RecorderApplication.getComponent(context).getCompressionExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isRemoved -> ImageManager.notifyImageRemoved(imageRemovedListener, isRemoved),
                        throwable -> ImageManager.notifyImageRemoveFailed(imageRemovedListener, throwable));

        // The deletion event is logged as soon as the work is scheduled, before it runs, so it is
        // recorded whether or not the removal later succeeds.
        ImageDeletedEvent.log(context, recordingId);
    }

    private static Boolean callRemoveImage(final @NonNull Values values, final @NonNull String recordingId, final @NonNull String imageId) throws Exception {
        return removeImageFromRecordingSync(values, recordingId, imageId);
    }

    private static void notifyImageRemoved(@Nullable OnImageRemovedListener imageRemovedListener, Boolean isRemoved) throws Exception {
        if (imageRemovedListener != null) {
            imageRemovedListener.onImageRemoved();
        }
    }

    private static void notifyImageRemoveFailed(@Nullable OnImageRemovedListener imageRemovedListener, Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
        if (imageRemovedListener != null) {
            imageRemovedListener.onImageRemoveError(throwable);
        }
    }

    /**
     * Uses the same scheduling as removal. On success the new image id goes to notifyImageAdded,
     * and an IllegalArgumentException for a missing recording goes to notifyImageAddFailed.
     */
    static void addImageAsync(final @NonNull String recordingId, final int positionInRecording, final @NonNull String localPathToImage, final @Nullable OnImageAddedListener imageAddedListener, final @NonNull Values values, final @NonNull Context context) {
        Timber.tag("ImageManager").d("addImageToRecording");

        Single.fromCallable(() -> ImageManager.callAddImage(values, recordingId, localPathToImage, positionInRecording))
                .subscribeOn(Schedulers.from(RecorderApplication.getComponent(context).getCompressionExecutor().get()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(imageId -> ImageManager.notifyImageAdded(imageAddedListener, context, values, imageId),
                        throwable -> ImageManager.notifyImageAddFailed(imageAddedListener, throwable));
    }

    private static String callAddImage(final @NonNull Values values, final @NonNull String recordingId, final @NonNull String localPathToImage, final int positionInRecording) throws Exception {
        return addImageFromPathSync(values, recordingId, localPathToImage, positionInRecording);
    }

    /**
     * The listener is told first, and the upload check then starts even when no listener was
     * given.
     */
    private static void notifyImageAdded(@Nullable OnImageAddedListener imageAddedListener, final @NonNull Context context, final @NonNull Values values, String imageId) throws Exception {
        if (imageAddedListener != null) {
            imageAddedListener.onImageAdded(imageId);
        }
        startUploadingImageIfNeeded(context, values, imageId);
    }

    private static void notifyImageAddFailed(@Nullable OnImageAddedListener imageAddedListener, Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
        if (imageAddedListener != null) {
            imageAddedListener.onImageAddError(throwable);
        }
    }

    /**
     * Deletes every image of the recording inside one transaction: for each image its local file
     * is removed, then the Image row with the same id is deleted. The caller owns the Realm and
     * must not already be in a transaction on it, since Realm does not nest transactions. An empty
     * image list still opens and commits an empty transaction.
     */
    @WorkerThread
    public static void deleteAllImagesFromRecording(@NonNull @UnManaged Recording recording, Realm realm) {
        Timber.tag("ImageManager").d("deleteAllImagesFromARecordingBeforeDeletingRecordingSync");
        realm.beginTransaction();
        for (Image image : recording.getImages()) {
            deleteImageFileIfExists(image);
            RecordingDataManager.queryImagesById(realm, image.getId()).deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    // region Synchronous helper methods
    @Nullable
    static String addImageFromPathSync(final @NonNull Values values, final @NonNull String recordingId, final @NonNull String localPathToImage, final int positionInRecording) {
        // Builds an Image from the file path and position via CommonImageUtils, then inserts it.
        // The value returned is that image's id, and a missing recording throws instead of
        // yielding null.
        Timber.tag("ImageManager").d("addImageToRecordingSync");
        Image image = CommonImageUtils.createImage(localPathToImage, positionInRecording);
        return ImageManager.addImageToRecordingSync(values, recordingId, image);
    }
    /**
     * Opens the default Realm on the calling thread and closes it only after
     * insertImageIntoRecording returns, so the cloud update inside it still has an open Realm.
     */
    @Nullable
    public static String addImageToRecordingSync(final @NonNull Values values, final @NonNull String recordingId, final @UnManaged @NonNull Image image) {
        String id = null;
        Timber.tag("ImageManager").d("addImageToRecordingSync recordingId:%s, positionInRecording:%d", recordingId, image.getPositionInRecording());
        try (Realm realm = Realm.getDefaultInstance()) {
            id = insertImageIntoRecording(values, recordingId, image, realm);

        }
        return id;
    }

    /**
     * Throws IllegalArgumentException when the recording is absent or invalid, and does so before
     * any transaction opens, so no transaction is left open on that path. The caller's Realm must
     * not already be in a transaction.
     */
    @VisibleForTesting
    @WorkerThread
    static String insertImageIntoRecording(final @NonNull Values values, final @NonNull String recordingId, final @UnManaged @NonNull Image image, final @NonNull Realm realm) {
        Timber.tag("ImageManager").d("addImageToRecordingSync");

        Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
        if (recording != null && RealmObject.isValid(recording)) {
            realm.beginTransaction();

            // Keep the images ordered by their position in the recording
            int index = SchedulableHelper.countItemsAtOrBefore(recording.getImages(), image.getPositionInRecording());
            // The count from SchedulableHelper is used directly as the insertion index. For
            // example, if it counts the images at positions 1000 and 2000, a new image at position
            // 2000 goes to index 2, after the existing one with the same position.
            recording.getImages().add(index, image);

            // One timestamp is written to both updatedImages and updated, so the two fields always
            // match after an add.
            long updatedTime = System.currentTimeMillis();
            recording.setUpdatedImages(updatedTime);
            recording.setUpdated(updatedTime);
            realm.commitTransaction();
        } else {
            throw new IllegalArgumentException(String.format("Error: Could not find recording with id:%s in db", recordingId));
        }


        // The cloud update runs after the commit, so FirestoreImageManager sees the committed
        // list. It receives the same Realm, which stays open until the caller's try block ends.
        FirestoreImageManager.updateImageToCloudIfNeeded(values, recordingId, image, realm);
        // The id is read from the Image object passed in, the one the caller built.
        return image.getId();
    }

    /**
     * Returns true on success, because deleteImageFromRecording either returns true or throws;
     * exceptions propagate to the Single's error path.
     */
    static boolean removeImageFromRecordingSync(final @NonNull Values values, final @NonNull String recordingId, final @NonNull String imageId) throws ExecutionException, InterruptedException {
        Timber.tag("ImageManager").d("removeImageFromRecordingSync");
        boolean success = false;
        try (Realm realm = Realm.getDefaultInstance()) {
            success = deleteImageFromRecording(values, recordingId, imageId, realm);
        }
        return success;
    }

    /**
     * The order matters: first the local file is deleted while the managed Image can still be
     * read, then the Realm rows are changed and the update map is built, then the map goes to the
     * cloud step. If the recording or image is missing it throws before touching the Realm.
     */
    @VisibleForTesting
    static boolean deleteImageFromRecording(
            final @NonNull Values values,
            final @NonNull String recordingId,
            final @NonNull String imageId,
            final @NonNull Realm realm) throws ExecutionException, InterruptedException {
        Timber.tag("ImageManager").d("removeImageFromRecordingSync");

        Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
        if (recording != null && RealmObject.isValid(recording)) {

            Image imageToBeRemoved = RecordingDataManager.findImageById(realm, imageId);
            if (imageToBeRemoved != null && RealmObject.isValid(imageToBeRemoved)) {
                // The file path must be read here, before buildImageRemovalUpdate deletes the
                // Image row; a deleted managed object can no longer be read.
                deleteImageFileIfExists(imageToBeRemoved);

                Map<String, Object> recordingUpdateMap = buildImageRemovalUpdate(imageId, realm, recording, imageToBeRemoved);

                FirestoreImageManager.deleteImageFromCloudIfNeeded(values, recordingId, imageId, realm, recordingUpdateMap);
            } else {
                throw new IllegalArgumentException(String.format("Error: Could not find image with id:%s in db", imageId));
            }
        } else {
            throw new IllegalArgumentException(String.format("Error: Could not find recording with id:%s in db", recordingId));
        }
        return true;
    }

    /**
     * In one transaction, unlinks the image from the recording's list and also deletes the Image
     * row by id, because removing it from the list only drops the link. After the commit the
     * recording is reloaded by id, so the map built for the cloud update reflects the shortened
     * list and the new timestamps.
     */
    static Map<String, Object> buildImageRemovalUpdate(final @NonNull String imageId, final @NonNull Realm realm, final @Managed @NonNull Recording recording, final Image imageToBeRemoved) {
        Timber.tag("ImageManager").d("removeImageFromRecordingAndRealm");
        realm.beginTransaction();

        recording.getImages().remove(imageToBeRemoved);

        long updatedTime = System.currentTimeMillis();
        recording.setUpdatedImages(updatedTime);
        recording.setUpdated(updatedTime);

        RecordingDataManager.queryImagesById(realm, imageId).deleteAllFromRealm();
        realm.commitTransaction();


        @Managed Recording finalRecording = RecordingDataManager.copyRecordingById(realm, recording.getId());

        return FirestoreImageManager.getRecordingMapForUpdatingAnImage(finalRecording);
    }

    /**
     * Images without upload metadata or a local path are left alone. File.delete reports failure
     * by returning false, which is ignored, so a missing file is skipped silently; the catch only
     * reports exceptions thrown while deleting.
     */
    static void deleteImageFileIfExists(final @NonNull Image imageToBeRemoved) {
        Timber.tag("ImageManager").d("deleteImageFileIfExists");

        if (imageToBeRemoved.getUploadMetadata() != null && imageToBeRemoved.getUploadMetadata().getLocalFilePath() != null) {
            try {
                File file = new File(imageToBeRemoved.getUploadMetadata().getLocalFilePath());
                file.delete();
            } catch (Exception e) {
                ExceptionUtils.reportException(e);
            }
        }
    }



    /**
     * The cloud-enabled check is asynchronous, so this returns before any upload decision is made.
     */
    static void startUploadingImageIfNeeded(final @NonNull Context context, final @NonNull Values values, final @NonNull String imageId) {
        Timber.tag("ImageManager").d("startUploadingImageIfNeeded");
        CloudPreferences.getCloudEnabledAsync(values,
                (enabled) -> uploadImageIfEnabled(context, imageId, enabled)
        );
    }

    /**
     * Uploads by image id through TransactionalUpload only when the flag is true; otherwise
     * nothing happens.
     */
    private static void uploadImageIfEnabled(final @NonNull Context context, final @NonNull String imageId, Boolean enabled) {
        if (enabled) {
            TransactionalUpload.uploadImage(context, imageId);
        }
    }
}
