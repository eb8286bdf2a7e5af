/*
 * Uploads local recording audio files and image files to Firebase Storage and keeps each item's
 * upload state in Realm in step with the transfer. A batch call checks the network, the user's
 * space and whether the item already looks busy for each item in turn, marks the item as started
 * (status 1), then blocks on the putFile task. Progress, success and failure listeners push their
 * Realm writes, notifications and Firestore updates onto Rx Singles, and each Single opens its own
 * default Realm. Success swaps in new upload metadata with status 2, and failures and quota
 * problems write status 3 with a message. Callers may pass a UDNotificationInterface to get
 * progress notifications; with null, nothing is shown.
 */
package com.belnelio.recorder.features.upload;

import android.app.Notification;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.belnelio.recorder.R;
import com.belnelio.recorder.data.CloudUploadNetworkChecker;
import com.belnelio.recorder.data.PostUploadFirestoreManager;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.notify.NotifManagerV2;
import com.belnelio.recorder.features.billing.BillingManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.rx.RxHelper;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.upload.UploadMetadata;
import com.belnelio.schema.upload.Uploadable;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Holds only static helpers and one private builder class, so all per-upload state lives in Realm
 * objects or is passed along as arguments.
 */
public class CommonUpload {
    /**
     * Every storage reference in this class is built from this instance, so every upload goes to
     * this one fixed bucket and not to the app's default bucket.
     */
    public static FirebaseStorage getFirebaseStorage() {
        Timber.tag("CommonUpload").d("getFirebaseStorageInstanceForUser");
        return FirebaseStorage
                .getInstance("gs://skyro");
    }

    /**
     * Resolves the audio path for the file and item against the bucket root; the reference is only
     * a location, and nothing is uploaded until putFile runs on it.
     */
    @NonNull
    public static StorageReference getStorageRefForAudio(@NonNull Uri file,
            @NonNull String uploadableId) {
        Timber.tag("CommonUpload").d("getStorageRef_audio recordingId:%s", uploadableId);
        return getFirebaseStorage()
                .getReference()
                .child(getAudioPathOnStorage(file, uploadableId));
    }

    /**
     * Same as the audio variant, except that the path nests the image under its parent recording,
     * so the caller must already know the owning recording id.
     */
    @NonNull
    public static StorageReference getStorageRefForImage(@NonNull Uri file,
            @NonNull String uploadableId, @NonNull String parentRecordingId) {
        Timber.tag("CommonUpload").d("getStorageRef_image imageId:%s", uploadableId);
        return getFirebaseStorage()
                .getReference()
                .child(getImagePathOnStorage(file, uploadableId, parentRecordingId));
    }

    /**
     * The path groups files by recording. For uploadableId "r1" and a file ending in "rec.m4a" it
     * is "<prefix>/recordings/r1/audio/rec.m4a", where the prefix is whatever
     * FirebaseAuth.getInstance().getUid() returns.
     */
    @NonNull
    public static String getAudioPathOnStorage(@NonNull Uri file, @NonNull String uploadableId) {
        Timber.tag("CommonUpload").d("getAudioPathOnFirebaseStorage recordingId:%s", uploadableId);
        return FirebaseAuth.getInstance().getUid() + "/recordings/" + uploadableId
                + "/audio/" + file.getLastPathSegment();
    }

    /**
     * For image "i1" of recording "r1" and a file ending in "pic.jpg", this gives
     * "<prefix>/recordings/r1/images/i1/pic.jpg", with the same FirebaseAuth uid prefix as the
     * audio path. Audio and image files of one recording therefore share the "recordings/r1"
     * folder.
     */
    @NonNull
    public static String getImagePathOnStorage(@NonNull Uri file, @NonNull String uploadableId,
            @NonNull String parentRecordingId) {
        Timber.tag("CommonUpload").d(
                "getImagePathOnFirebaseStorage imageId:%s, recordingId:%s",
                uploadableId,
                parentRecordingId);
        return FirebaseAuth.getInstance().getUid() + "/recordings/" + parentRecordingId
                + "/images/" + uploadableId + "/" + file.getLastPathSegment();
    }

    /**
     * The duration is stored as a decimal string under the custom key "duration". The caller
     * passes milliseconds divided by 1000, so 90500 ms is stored as "90". The cache-control
     * max-age of 604800 seconds is seven days.
     */
    @NonNull
    public static StorageMetadata getM4aMetadata(int duration) {
        Timber.tag("CommonUpload").d("getMetadataForM4AFile");
        return new StorageMetadata
                .Builder()
                .setContentType("audio/mp4")
                .setCacheControl("public,max-age=604800")
                .setCustomMetadata("duration", String.valueOf(duration))
                .build();
    }

    /**
     * Same cache policy as audio but with a JPEG content type and no custom metadata.
     */
    @NonNull
    public static StorageMetadata getImageMetadata() {
        Timber.tag("CommonUpload").d("getMetadataForM4AFile");
        return new StorageMetadata
                .Builder()
                .setContentType("image/jpeg")
                .setCacheControl("public,max-age=604800")
                .build();
    }

    /**
     * Opens the default Realm for the length of the batch and closes it on return through
     * try-with-resources. Because the notification interface is passed as null, this path shows no
     * notifications.
     */
    @WorkerThread
    public static boolean uploadAllItems(@Nullable List<Uploadable> uploadablePairs,
            @NonNull Values values,
            @NonNull Context context) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Timber.tag("CommonUpload").d("uploadAllItems");
            return uploadAllItemsInRealm(uploadablePairs, realm, values, null, context);
        }
    }

    /**
     * Items are processed one at a time in list order, and each upload blocks before the next
     * starts. The method returns true whenever it returns, whatever the individual outcomes were,
     * so the result says nothing about success.
     */
    @WorkerThread
    public static boolean uploadAllItemsInRealm(@Nullable List<Uploadable> uploadablePairs,
            @NonNull Realm realm,
            @NonNull Values values,
            @Nullable UDNotificationInterface udni,
            @NonNull Context context) {
        Timber.tag("CommonUpload").d("uploadAllItems");

        // The start notification is shown even for a null or empty list, and the stop call at the
        // end hides it again.
        showUploadStartNotification(udni);

        if (uploadablePairs != null && uploadablePairs.size() > 0) {
            for (int i = 0; i < uploadablePairs.size(); ++i) {
                try {
                    // The index and total are passed down only for the "x of y" notification text;
                    // the index is zero-based and shown plus one.
                    boolean stopUploading = uploadOne(
                            uploadablePairs.get(i),
                            realm,
                            values,
                            i,
                            uploadablePairs.size(),
                            udni,
                            context
                    );
                    // Only a wrong network makes uploadOne ask to stop. Quota, busy items and
                    // upload errors let the loop go on to the next item.
                    if (stopUploading) {
                        break;
                    }
                } catch (ExecutionException e) {
                    ExceptionUtils.reportException(e);
                } catch (InterruptedException e) {
                    ExceptionUtils.reportException(e);
                }
            }
        }

        // Hidden after the loop, whether it ran to the end or broke early on the network check.
        showUploadStopNotification(udni);

        return true;
    }

    public static void showUploadStopNotification(@Nullable UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("showUploadStopNotificationIfRelevant");
        if (udni != null) {
            udni.hideNotification();
        }
    }

    public static void showUploadStartNotification(@Nullable UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("showUploadStartNotificationIfRelevant");
        if (udni != null) {
            udni.showNotification(getStartUploadNotification(udni));
        }
    }

    @NonNull
    private static Notification getStartUploadNotification(@NonNull UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("getStartUploadNotification");
        return new NotificationCompat.Builder(udni.getContext(),
                NotifManagerV2.ensureCloudChannel(udni.getContext()))
                .setContentTitle(udni.getContext().getString(R.string.uploading))
                .setSmallIcon(R.drawable.ic_cloud_upload)
                .build();
    }

    /**
     * This function returns true or false depending on whether or not to stop uploading after this
     * upload.
     */
    private static boolean uploadOne(@NonNull Uploadable uploadable,
            @NonNull final Realm uploadableRealm,
            @NonNull final Values values,
            final int index,
            final int totalItemsToUpload,
            @Nullable UDNotificationInterface udni,
            @NonNull Context context) throws ExecutionException, InterruptedException {
        // Returns true only when the current network is not suitable, which ends the whole batch.
        // Every other path returns false so the caller moves on. The checks run in a fixed order:
        // network, then space, then whether the item already looks busy. An item is marked as
        // started and uploaded only after all three pass.
        Timber.tag("CommonUpload").d("uploadOne");
        Timber.tag("CommonUpload")
                .i("Uploading id:%s, type:%d, localFilePath:%s",
                        uploadable.getUploadableId(),
                        uploadable.getUploadableType().ordinal(),
                        uploadable.getUploadableLocalFilePath());

        if (!CloudUploadNetworkChecker.isThisTheRightNetworkToUpload(context)) {
            return true;
        }
        // When space runs out, each remaining item in the batch reaches this branch in turn, so
        // each of them is marked with status 3 and "Quota exceeded".
        if (!BillingManager.isSpaceAvailableForUser()) {
            handleQuotaExceeded(uploadableRealm, uploadable);
            return false;
        }
        // This runs before preUploadUpdateDatabase sets status 1, so an item whose own earlier
        // attempt started less than an hour ago is skipped rather than restarted.
        if (isItemBeingUploaded(uploadable.getUploadableId(), uploadable.getUploadableType())) {
            Timber.tag("CommonUpload")
                    .i("item %s is being uploaded somewhere else, skipping for now",
                            uploadable.getUploadableId());
            return false;
        }
        try {
            // The start mark (status 1, attempt time, tries plus one) is committed before the
            // blocking upload, so a concurrent batch that reads this item sees it as busy.
            preUploadUpdateDatabase(uploadable, uploadableRealm);
            uploadFileAsync(uploadable,
                    uploadableRealm,
                    values,
                    index,
                    totalItemsToUpload,
                    udni);
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            // A failed putFile makes Tasks.await throw, which lands here. The failure listener
            // also writes status 3 for the same item, so the message can be written twice, once
            // here and once from the listener's Single.
            handleUploadFailure(uploadableRealm, uploadable, e);
        }

        return false;
    }

    /**
     * Marks the recording or image with status 3 and the message "Quota exceeded". The
     * beginTransaction/commitTransaction calls bracket the write the same way as everywhere else
     * in this class.
     */
    static void handleQuotaExceeded(@NonNull Realm realm, @NonNull final Uploadable uploadable) {
        // The find and both setters run inside one transaction. There is no catch here, so an
        // exception from the lookup propagates to uploadOne's caller.
        Timber.tag("CommonUpload").d("handleFailureWhileUploading");
        realm.beginTransaction();
        final @Managed
        UploadMetadata uploadMetadata = findUploadMetadata(realm, uploadable);
        uploadMetadata.setUploadStatus(3);
        uploadMetadata.setErrorMessage("Quota exceeded");
        realm.commitTransaction();
    }

    /**
     * Uses the Realm that the batch loop owns, unlike handleFailureWhileUploading, which opens its
     * own default Realm on the Single's thread.
     */
    static void handleUploadFailure(@NonNull Realm realm,
            @NonNull final Uploadable uploadable,
            Exception e) {
        Timber.tag("CommonUpload").d("handleFailureWhileUploading");
        try {
            realm.beginTransaction();
            final @Managed
            UploadMetadata uploadMetadata = findUploadMetadata(realm, uploadable);
            uploadMetadata.setUploadStatus(3);
            uploadMetadata.setErrorMessage(e.getMessage());
            realm.commitTransaction();
        } catch (Exception e1) {
            // Cancelling an open transaction keeps this Realm usable for the next items in the
            // same batch after a failed write.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            ExceptionUtils.reportException(e1);
        }
    }

    /**
     * IMAGE items resolve to the image's metadata, and every other type falls through to the
     * recording lookup. Both lookups dereference the result, so a missing id throws
     * NullPointerException here.
     */
    @NonNull
    private static UploadMetadata findUploadMetadata(@NonNull Realm realm,
            @NonNull Uploadable uploadable) {
        if (uploadable.getUploadableType() == Uploadable.Type.IMAGE) {
            return RecordingDataManager.findImageById(realm, uploadable.getUploadableId())
                    .getUploadMetadata();
        }
        return RecordingDataManager.findRecordingById(realm, uploadable.getUploadableId())
                .getUploadMetadata();
    }

    /**
     * Types other than AUDIO and IMAGE match no branch and leave the database unchanged; the
     * upload then finds no storage reference and is skipped.
     */
    static void preUploadUpdateDatabase(@NonNull Uploadable uploadable, @NonNull Realm realm) {
        Timber.tag("CommonUpload").d("preUploadUpdateDatabase");
        if (uploadable.getUploadableType() == Uploadable.Type.AUDIO) {
            preUploadUpdateAudio(uploadable, realm);
        } else if (uploadable.getUploadableType() == Uploadable.Type.IMAGE) {
            preUploadUpdateImage(uploadable, realm);
        }
    }

    /**
     * Writes status 1, the current time as the last attempt and the tries count plus one in a
     * single transaction; for example, 2 earlier tries become 3. The attempt time is what
     * isUploadableBeingUploadedNow later compares against.
     */
    static void preUploadUpdateAudio(@NonNull Uploadable uploadable, @NonNull Realm realm) {
        Timber.tag("CommonUpload").d("preUploadUpdateDatabase_audio");
        realm.beginTransaction();
        final @Managed
        Recording recording = RecordingDataManager
                .findRecordingById(realm, uploadable.getUploadableId());
        recording.getUploadMetadata().setUploadStatus(1);
        recording.getUploadMetadata().setLastUploadAttempt(System.currentTimeMillis());
        // The count is read through the recording's own getter and written to its metadata, so it
        // grows by exactly one for each attempt that passes the checks in uploadOne.
        recording.getUploadMetadata().setTries(recording.getUploadableTries() + 1);
        realm.commitTransaction();
    }

    /**
     * Mirrors preUploadUpdateAudio field for field, using the image lookup instead of the
     * recording lookup.
     */
    static void preUploadUpdateImage(@NonNull Uploadable uploadable, @NonNull Realm realm) {
        Timber.tag("CommonUpload").d("preUploadUpdateDatabase_image");
        realm.beginTransaction();
        final @Managed
        Image image = RecordingDataManager.findImageById(realm, uploadable.getUploadableId());
        image.getUploadMetadata().setUploadStatus(1);
        image.getUploadMetadata().setLastUploadAttempt(System.currentTimeMillis());
        image.getUploadMetadata().setTries(image.getUploadableTries() + 1);
        realm.commitTransaction();
    }

    /**
     * Loads the item fresh through RecordingDataManager instead of using the batch Realm, so the
     * check sees the latest committed status, including writes by another batch.
     */
    private static boolean isItemBeingUploaded(@NonNull String uploadableId,
            @NonNull Uploadable.Type uploadableType) {
        Timber.tag("CommonUpload").d("isItemBeingUploadedRightNow");
        Uploadable uploadable = null;
        if (uploadableType == Uploadable.Type.AUDIO) {
            uploadable = RecordingDataManager.loadRecordingById(uploadableId);
        } else if (uploadableType == Uploadable.Type.IMAGE) {
            uploadable = RecordingDataManager.loadImageById(uploadableId);
        }

        boolean beingUploaded = false;

        // An item that cannot be loaded, or has a type other than AUDIO or IMAGE, counts as not
        // busy.
        if (uploadable != null) {
            beingUploaded = isUploadableBeingUploadedNow(uploadable);
        }

        return beingUploaded;
    }

    public static boolean isUploadableBeingUploadedNow(@NonNull Uploadable uploadable) {
        Timber.tag("CommonUpload").d("checkIfUploadableIsBeingUploadedNow");
        // One hour is 1000 * 60 * 60 = 3,600,000 ms. With status 1, an attempt started 30 minutes
        // ago still counts as running, while one started 61 minutes ago does not, so an item stuck
        // at status 1 becomes uploadable again after an hour.
        long oneHourAgo = System.currentTimeMillis() - (1000 * 60 * 60);

        // status 1 with an attempt started within the last hour counts as a running upload
        return uploadable.getUploadStatus() == 1
                && uploadable.getLastUploadAttempt() >= oneHourAgo;
    }

    /**
     * Despite the name, this blocks the calling thread until the putFile task completes.
     * Tasks.await throws when it is called on the main thread, which is why the method must run on
     * a worker thread.
     */
    @WorkerThread
    public static void uploadFileAsync(@NonNull final Uploadable uploadable,
            @NonNull final Realm uploadableRealm,
            @NonNull final Values values,
            final int index,
            final int totalItemsToUpload,
            @Nullable final UDNotificationInterface udni)
            throws ExecutionException, InterruptedException {
        Timber.tag("CommonUpload").d("uploadFileAsync");
        // Builds the Uri, reference and metadata in one pass; the reference and metadata stay null
        // when the recording or the owning recording cannot be found.
        GetStorageInfoFromUploadable getStorageInfoFromUploadable =
                new GetStorageInfoFromUploadable(uploadable).populateStorageInfo();

        // When either value is null, nothing is uploaded and the status 1 written just before
        // remains, so the busy check skips the item for the next hour.
        if ((getStorageInfoFromUploadable.getStorageReference() != null)
                && (getStorageInfoFromUploadable.getStorageMetadata() != null)) {
            // The listeners are attached without an executor, so Play Services runs them on the
            // main thread. Each handler hands its Realm work to an Rx Single, which lets it finish
            // after this await has already returned.
            Tasks.await(getStorageInfoFromUploadable.getStorageReference()
                    .putFile(getStorageInfoFromUploadable.getUri(),
                            getStorageInfoFromUploadable.getStorageMetadata())
                    .addOnProgressListener((OnProgressListener<UploadTask.TaskSnapshot>) taskSnapshot -> onUploadProgress(uploadable,
                            index, totalItemsToUpload, udni, taskSnapshot))
                    .addOnSuccessListener((OnSuccessListener<UploadTask.TaskSnapshot>) taskSnapshot -> onUploadSuccess(uploadable, index,
                            totalItemsToUpload, values, udni, taskSnapshot))
                    .addOnFailureListener((OnFailureListener) e -> onUploadFailure(uploadable, index,
                            totalItemsToUpload, udni, e)));
        }
    }

    /**
     * Forwards each progress snapshot; these calls can come many times during a single upload.
     */
    private static void onUploadProgress(@NonNull Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            @Nullable UDNotificationInterface udni,
            UploadTask.TaskSnapshot taskSnapshot) {
        handleProgressWhileUploadingAsync(uploadable,
                index,
                totalItemsToUpload,
                taskSnapshot,
                udni);
    }

    /**
     * Runs once, when putFile succeeds.
     */
    private static void onUploadSuccess(@NonNull Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            @NonNull Values values,
            @Nullable UDNotificationInterface udni,
            UploadTask.TaskSnapshot taskSnapshot) {
        handleSuccessWhileUploading(uploadable,
                index,
                totalItemsToUpload,
                taskSnapshot,
                values,
                udni);
    }

    /**
     * Runs once, when putFile fails, alongside the ExecutionException that Tasks.await throws to
     * uploadOne.
     */
    private static void onUploadFailure(@NonNull Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            @Nullable UDNotificationInterface udni,
            Exception e) {
        handleFailureWhileUploadingAsync(uploadable, index, totalItemsToUpload, e, udni);
    }

    /**
     * Handle upload events progress.
     */
    static void handleProgressWhileUploadingAsync(@NonNull final Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            @NonNull UploadTask.TaskSnapshot taskSnapshot,
            @Nullable UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("handleProgressWhileUploadingAsync");

        // The callable is subscribed straight away and the Disposable is dropped, so each progress
        // event starts its own Realm write. Errors thrown inside it are only reported, never
        // passed back to the upload.
        Single
                .fromCallable((Callable<Boolean>) () -> {
                    return handleProgressWhileUploading(uploadable,
                            index,
                            totalItemsToUpload,
                            taskSnapshot,
                            udni);
                })
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe(
                        (@NonNull Boolean Boolean) ->
                                Timber.tag("CommonUpload").i("handleProgressWhileUploadingAsync result:%b",
                                        Boolean),
                        (@NonNull Throwable throwable) ->
                                ExceptionUtils.reportException(throwable)
                );
    }

    /**
     * Always returns true. Errors from the notification or the Realm write propagate to the
     * Single, whose error consumer reports them.
     */
    static boolean handleProgressWhileUploading(@NonNull Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            @NonNull UploadTask.TaskSnapshot taskSnapshot,
            @Nullable UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("handleProgressWhileUploading");

        showUploadProgressNotification(uploadable,
                index,
                totalItemsToUpload,
                taskSnapshot.getBytesTransferred(),
                taskSnapshot.getTotalByteCount(),
                udni);

        // Opens a default Realm on the Single's thread rather than using the batch Realm, because
        // a Realm instance can only be used on the thread that opened it.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            // Types other than AUDIO and IMAGE match no case, so an empty transaction is
            // committed.
            switch (uploadable.getUploadableType()) {
                case AUDIO:
                    final @Managed
                    Recording recording = RecordingDataManager
                            .findRecordingById(realm, uploadable.getUploadableId());
                    setSessionUriOnRecording(taskSnapshot, recording);
                    recording.getUploadMetadata().setUploadBytes(taskSnapshot.getBytesTransferred());
                    break;
                case IMAGE:
                    final @Managed
                    Image image = RecordingDataManager
                            .findImageById(realm, uploadable.getUploadableId());
                    setSessionUriOnImage(taskSnapshot, image);
                    image.getUploadMetadata().setUploadBytes(taskSnapshot.getBytesTransferred());
                    break;
            }
            realm.commitTransaction();
        }
        return true;
    }

    /**
     * Shows the running count and percent for the current item. The log line uses integer
     * arithmetic, so 512 of 2048 bytes logs 25, while the notification text uses double division
     * and gets 25.0.
     */
    private static void showUploadProgressNotification(@NonNull Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            long progressBytes,
            long totalBytes,
            @Nullable UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("handleProgressWhileUploadingNotification");
        Timber.tag("CommonUpload").d("Percent: "
                        + "index:%d, "
                        + "total:%d, "
                        + "bytesTransferred:%d, "
                        + "totalBytes:%d, "
                        + "percent:%d",
                index,
                totalItemsToUpload,
                progressBytes,
                totalBytes,
                progressBytes * 100 / totalBytes);

        if (udni != null) {
            // Each call posts a new notification through the interface, so the latest progress
            // event decides what is shown.
            udni.showNotification(
                    new NotificationCompat.Builder(udni.getContext(),
                            NotifManagerV2.ensureCloudChannel(udni.getContext()))
                            .setContentTitle(String.format(udni.getContext().getString(
                                    R.string.uploading_x_of_y),
                                    index + 1,
                                    totalItemsToUpload))
                            .setContentText(String.format(
                                    udni.getContext().getString(R.string.percentage_uploaded),
                                    progressBytes / (double) totalBytes * 100))
                            .setSmallIcon(R.drawable.ic_cloud_upload)
                            .build());
        }
    }

    /**
     * Writes the snapshot's session URI only when a URL is already stored and the snapshot has
     * one; a recording whose stored URL is null keeps it null here.
     */
    private static void setSessionUriOnRecording(@NonNull UploadTask.TaskSnapshot taskSnapshot,
            @NonNull final @Managed Recording recording) {
        Timber.tag("CommonUpload").d("setSessionUriWhenRelevant");
        if (recording.getUploadMetadata().getSessionUrl() != null
                && taskSnapshot.getUploadSessionUri() != null
                && !recording
                        .getUploadMetadata()
                        .getSessionUrl()
                        .equals(taskSnapshot.getUploadSessionUri())) {
            recording.getUploadMetadata().setSessionUrl(taskSnapshot.getUploadSessionUri().toString());
        }
    }

    /**
     * Same rule as setSessionUriOnRecording, applied to the image's upload metadata.
     */
    private static void setSessionUriOnImage(@NonNull UploadTask.TaskSnapshot taskSnapshot,
            @NonNull final @Managed Image image) {
        Timber.tag("CommonUpload").d("setSessionUriWhenRelevant");
        if (image.getUploadMetadata().getSessionUrl() != null
                && taskSnapshot.getUploadSessionUri() != null
                && !image
                        .getUploadMetadata()
                        .getSessionUrl()
                        .equals(taskSnapshot.getUploadSessionUri())) {
            image.getUploadMetadata().setSessionUrl(taskSnapshot.getUploadSessionUri().toString());
        }
    }

    /**
     * Handle upload event successes.
     */
    static void handleSuccessWhileUploading(@NonNull Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            @NonNull UploadTask.TaskSnapshot taskSnapshot,
            @NonNull Values values,
            @Nullable UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("handleSuccessWhileUploading");
        // The success notification is shown before the database work is dispatched, so "done"
        // appears even if the Realm or Firestore update later fails. Every exception from
        // dispatching is reported and swallowed.
        try {
            showUploadSuccessNotification(uploadable, index, totalItemsToUpload, udni);

            if (uploadable.getUploadableType() == Uploadable.Type.AUDIO) {
                handleSuccessWhileUploadingAudioAsync(uploadable, taskSnapshot, values);
            } else if (uploadable.getUploadableType() == Uploadable.Type.IMAGE) {
                handleSuccessWhileUploadingImageAsync(uploadable, taskSnapshot, values);
            }
        } catch (ExecutionException e) {
            ExceptionUtils.reportException(e);
        } catch (InterruptedException e) {
            ExceptionUtils.reportException(e);
        } catch (Exception exception) {
            ExceptionUtils.reportException(exception);
        }
    }

    /**
     * Fires the Realm and Firestore update on a Single and returns right away, so the checked
     * exceptions it declares are not thrown from the Single's work.
     */
    private static void handleSuccessWhileUploadingAudioAsync(@NonNull final Uploadable uploadable,
            @NonNull UploadTask.TaskSnapshot taskSnapshot,
            @NonNull Values values)
            throws ExecutionException, InterruptedException {
        Timber.tag("CommonUpload").d("handleSuccessWhileUploadingAudioAsync");

        Single
                .fromCallable((Callable<Boolean>) () -> {
                    return updateAudioAfterUpload(uploadable, taskSnapshot, values);
                })
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe(
                        (@NonNull Boolean Boolean) ->
                                Timber.tag("CommonUpload").i("handleSuccessWhileUploadingAudioAsync result:%b",
                                        Boolean),
                        (@NonNull Throwable throwable) ->
                                ExceptionUtils.reportException(throwable)
                );
    }

    /**
     * Returns false with no database change when the download URL cannot be fetched or is empty;
     * the item then stays at status 1 with the attempt time from preUploadUpdateAudio.
     */
    private static boolean updateAudioAfterUpload(@NonNull final Uploadable uploadable,
            @NonNull UploadTask.TaskSnapshot taskSnapshot,
            @NonNull Values values) throws ExecutionException, InterruptedException {
        Timber.tag("CommonUpload").d("handleSuccessWhileUploadingAudio");

        String downloadUrl;
        try {
            // Blocks the Single's thread while the download URL task resolves; a failure of that
            // task is caught below and reported.
            downloadUrl = Tasks.await(taskSnapshot.getStorage().getDownloadUrl()).toString();
            if (downloadUrl == null || TextUtils.isEmpty(downloadUrl)) {
                return false;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return false;
        }

        // Everything from the metadata swap to deleting the local file happens in one transaction
        // on this thread's own Realm.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            final @Managed
            Recording recordingToUpload = RecordingDataManager
                    .findRecordingById(realm, uploadable.getUploadableId());
            // The recording's metadata is swapped for the object returned by realm.createObject, which only
            // has status 2 set here. The object on which preUploadUpdateAudio recorded tries and
            // attempt time is not updated.
            UploadMetadata metadataForUploadStatus = realm.createObject(UploadMetadata.class);
            metadataForUploadStatus.setUploadStatus(2);
            recordingToUpload.setUploadMetadata(metadataForUploadStatus);
            // Passes the bucket and path from the uploaded object's metadata together with the
            // fetched download URL to the recording.
            recordingToUpload.postUploadingCallback(taskSnapshot.getMetadata().getBucket(),
                    taskSnapshot.getMetadata().getPath(),
                    downloadUrl);
            // One timestamp is shared by both update fields, so the two values match exactly.
            long modified = System.currentTimeMillis();
            recordingToUpload.setUpdated(modified);
            recordingToUpload.setUpdatedRecording(modified);
            // When the preference asks for deletion, the local file is removed and the download
            // metadata is reset (no buffered bytes, not downloaded, no path), so the recording no
            // longer points at a local copy.
            if (UploadPreferences.getShouldDeletePostUpload(values)) {
                deleteLocalFileAfterUpload(uploadable);
                recordingToUpload.getDownloadMetadata().setBufferedBytes(0L);
                recordingToUpload.getDownloadMetadata().setDownloaded(false);
                recordingToUpload.getDownloadMetadata().setDownloadPath(null);
                recordingToUpload.getDownloadMetadata().setBufferedBytes(0L);
            }
            realm.commitTransaction();
            // Called after the commit, while the Realm is still open, so the Firestore step can
            // read the committed state through this same instance.
            PostUploadFirestoreManager.updateRecordingInFirestorePostAudioUpload(
                    uploadable,
                    realm);
            return true;
        }
    }

    /**
     * Shows the "x of y" title with the done text; with a null interface it does nothing.
     */
    private static void showUploadSuccessNotification(Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("handleSuccessWhileUploadingNotification");
        if (udni != null) {
            udni.showNotification(
                    new NotificationCompat.Builder(udni.getContext(),
                            NotifManagerV2.ensureCloudChannel(udni.getContext()))
                            .setContentTitle(
                                    String.format(
                                            udni.getContext().getString(R.string.uploading_x_of_y),
                                            index + 1,
                                            totalItemsToUpload))
                            .setContentText(
                                    udni.getContext().getString(R.string.recorderactivity_status_done))
                            .setSmallIcon(R.drawable.ic_cloud_upload)
                            .build());

        }
    }

    /**
     * Same fire-and-return pattern as the audio variant, running updateImageAfterUpload instead.
     */
    private static void handleSuccessWhileUploadingImageAsync(@NonNull final Uploadable uploadable,
            @NonNull UploadTask.TaskSnapshot taskSnapshot,
            @NonNull Values values)
            throws ExecutionException, InterruptedException {
        Timber.tag("CommonUpload").d("handleSuccessWhileUploadingImageAsync");

        Single
                .fromCallable((Callable<Boolean>) () -> {
                    return updateImageAfterUpload(uploadable, taskSnapshot, values);
                })
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe(
                        (@NonNull Boolean Boolean) ->
                                Timber.tag("CommonUpload").i("handleSuccessWhileUploadingImageAsync result:%b",
                                        Boolean),
                        (@NonNull Throwable throwable) ->
                                ExceptionUtils.reportException(throwable)
                );
    }

    /**
     * Handles a missing download URL the same way as updateAudioAfterUpload: it returns false and
     * leaves status 1 in place.
     */
    private static boolean updateImageAfterUpload(@NonNull final Uploadable uploadable,
            @NonNull UploadTask.TaskSnapshot taskSnapshot,
            @NonNull Values values) throws ExecutionException, InterruptedException {
        Timber.tag("CommonUpload").d("handleSuccessWhileUploadingImage");

        String downloadUrl;
        try {
            downloadUrl = Tasks.await(taskSnapshot.getStorage().getDownloadUrl()).toString();
            if (downloadUrl == null || TextUtils.isEmpty(downloadUrl)) {
                return false;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return false;
        }

        try (Realm realm = Realm.getDefaultInstance()) {
            // Collects the fields of the parent recording that changed, for the Firestore update
            // after the local commit.
            Map<String, Object> recordingToUpdate = new HashMap<>();
            boolean isThumbnail = false;
            long modified = System.currentTimeMillis();

            realm.beginTransaction();
            final @Managed
            Image imageToUpdate = RecordingDataManager
                    .findImageById(realm, uploadable.getUploadableId());
            String recordingId = null;
            // A thumbnail owner takes precedence over an image-list owner. If the image has
            // neither, recordingId stays null, the map stays empty and isThumbnail stays false.
            if (imageToUpdate.getThumbnailOwner() != null
                    && imageToUpdate.getThumbnailOwner().size() > 0) {
                final @Managed
                Recording recording = imageToUpdate.getThumbnailOwner().first();
                recordingId = recording.getId();
                recording.setUpdatedThumbnail(modified);
                recording.setUpdated(modified);
                recordingToUpdate.put("updatedThumbnail", modified);
                recordingToUpdate.put("updated", modified);
                isThumbnail = true;
            } else if (imageToUpdate.getImagesListOwner() != null
                    && imageToUpdate.getImagesListOwner().size() > 0) {
                // Only the first owner in the results is updated, both locally and in the map sent
                // to Firestore.
                final @Managed
                Recording recording = imageToUpdate.getImagesListOwner().first();
                recordingId = recording.getId();
                recording.setUpdatedImages(modified);
                recording.setUpdated(modified);
                recordingToUpdate.put("updatedImages", modified);
                recordingToUpdate.put("updated", modified);
                isThumbnail = false;
            }

            // As with audio, new metadata carrying only status 2 replaces the image's existing
            // upload metadata.
            UploadMetadata metadataForUploadStatus = realm.createObject(UploadMetadata.class);
            metadataForUploadStatus.setUploadStatus(2);
            imageToUpdate.setUploadMetadata(metadataForUploadStatus);
            imageToUpdate.postUploadingCallback(taskSnapshot.getMetadata().getBucket(),
                    taskSnapshot.getMetadata().getPath(),
                    downloadUrl);
            imageToUpdate.setModified(modified);
            // Only the file is deleted for images; unlike audio, no download metadata is reset.
            if (UploadPreferences.getShouldDeletePostUpload(values)) {
                deleteLocalFileAfterUpload(uploadable);
            }
            realm.commitTransaction();
            // Re-read after the commit so the Firestore map is built from the values just written,
            // including the bucket, path and URL set by postUploadingCallback.
            Image imageToUpdateFirestore = RecordingDataManager
                    .copyImageById(realm, uploadable.getUploadableId());
            Map<String, Object> imageObjectToUpdate = new HashMap<>();
            imageToUpdateFirestore.mapOperations().putModified(imageObjectToUpdate);
            imageToUpdateFirestore.mapOperations().putBucketName(imageObjectToUpdate);
            imageToUpdateFirestore.mapOperations().putFilePath(imageObjectToUpdate);
            imageToUpdateFirestore.mapOperations().putUrl(imageObjectToUpdate);
            // Sends the recording fields and the image fields together, with isThumbnail choosing
            // which owner relation the Firestore update follows.
            PostUploadFirestoreManager.updateFirestorePostImageUpload(
                    isThumbnail,
                    recordingId,
                    imageToUpdateFirestore.getId(),
                    recordingToUpdate,
                    imageObjectToUpdate);
            return true;
        }
    }

    /**
     * Used for both audio and image files. A file that is already gone is a no-op, and the boolean
     * result of delete is ignored.
     */
    static void deleteLocalFileAfterUpload(@NonNull Uploadable uploadable) {
        Timber.tag("CommonUpload").d("deleteLocalFileOnDiskPostUpload");
        String localFilePath = uploadable.getUploadableLocalFilePath();
        File audioFile = new File(localFilePath);
        if (audioFile.exists()) {
            audioFile.delete();
        }
    }

    /**
     * Runs the failure write on a Single so the Realm transaction happens off the listener's
     * thread; errors are only reported.
     */
    static void handleFailureWhileUploadingAsync(@NonNull Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            Exception exception,
            @Nullable UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("handleFailureWhileUploadingAsync");

        Single
                .fromCallable((Callable<Boolean>) () -> {
                    return handleFailureWhileUploading(uploadable,
                            index,
                            totalItemsToUpload,
                            exception,
                            udni);
                })
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe(
                        (@NonNull Boolean Boolean) ->
                                Timber.tag("CommonUpload").i("handleFailureWhileUploadingAsync result:%b",
                                        Boolean),
                        (@NonNull Throwable throwable) ->
                                ExceptionUtils.reportException(throwable)
                );
    }

    /**
     * Always returns true. Unlike handleUploadFailure, there is no catch here, so a failed lookup
     * or write is reported by the Single's error consumer.
     */
    static boolean handleFailureWhileUploading(@NonNull Uploadable uploadable,
            int index,
            int totalItemsToUpload,
            Exception exception,
            @Nullable UDNotificationInterface udni) {
        Timber.tag("CommonUpload").d("handleFailureWhileUploading");

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            final @Managed
            UploadMetadata uploadMetadata = findUploadMetadata(realm, uploadable);
            uploadMetadata.setUploadStatus(3);
            uploadMetadata.setErrorMessage(exception.getMessage());
            realm.commitTransaction();
        }
        return true;
    }

    /**
     * Returns null when the image cannot be found, is no longer valid, or has no owner in either
     * relation.
     */
    @Nullable
    @WorkerThread
    public static String getOwningRecordingId(@NonNull String imageId) {
        String recordingId = null;
        try (Realm realm = Realm.getDefaultInstance()) {
            Image image = RecordingDataManager.findImageById(realm, imageId);
            if (image != null && RealmObject.isValid(image)) {
                RealmResults<Recording> results = image.getThumbnailOwner();
                // A thumbnail owner is preferred. The image-list relation is read only when the
                // thumbnail results are null, empty or have a null first element. A thumbnail
                // owner that exists but is invalid gives null without checking the image list.
                if (results != null && results.size() > 0 && results.first() != null) {
                    if (RealmObject.isValid(results.first())) {
                        recordingId = results.first().getId();
                    }
                } else {
                    results = image.getImagesListOwner();
                    if (results != null && results.size() > 0 && results.first() != null) {
                        if (RealmObject
                                .isValid(results.first())) {
                            recordingId = results.first().getId();
                        }
                    }
                }
            }
        }
        return recordingId;
    }

    /**
     * Holds the reference, metadata and Uri for one item; populateStorageInfo must be called
     * before the getters, which return null until then.
     */
    private static class GetStorageInfoFromUploadable {
        private Uploadable uploadable;
        private StorageReference storageReference;
        private StorageMetadata storageMetadata;
        private Uri uri;

        public GetStorageInfoFromUploadable(Uploadable uploadable) {
            this.uploadable = uploadable;
        }

        public StorageReference getStorageReference() {
            return this.storageReference;
        }

        public StorageMetadata getStorageMetadata() {
            return this.storageMetadata;
        }

        public Uri getUri() {
            return this.uri;
        }

        /**
         * Resets the fields on each call so a reused instance cannot keep values from an earlier
         * item. Returns this so it can be chained off the constructor.
         */
        public GetStorageInfoFromUploadable populateStorageInfo() {
            Timber.tag("CommonUpload").d("invoke");
            this.storageReference = null;
            this.storageMetadata = null;
            // The Uri is always set from the local path, even when no reference can be built.
            this.uri = Uri.fromFile(new File(uploadable.getUploadableLocalFilePath()));

            if (uploadable.getUploadableType() == Uploadable.Type.AUDIO) {
                Timber.tag("CommonUpload").i("Audio...");
                Recording recording = RecordingDataManager.loadRecordingById(uploadable.getUploadableId());
                if (recording != null) {
                    this.storageReference = getStorageRefForAudio(this.uri, uploadable.getUploadableId());
                    // Recording durations are divided by 1000 with integer division before going
                    // into the "duration" metadata; for example, 4999 ms becomes 4.
                    this.storageMetadata = getM4aMetadata(recording.getDuration() / 1000);
                }
            } else if (uploadable.getUploadableType() == Uploadable.Type.IMAGE) {
                Timber.tag("CommonUpload").i("Image...");
                // An image needs an owning recording for its storage path; without one the
                // reference stays null and uploadFileAsync skips the upload.
                String parentRecordingId = CommonUpload.getOwningRecordingId(uploadable.getUploadableId());
                if (parentRecordingId != null) {
                    this.storageReference = getStorageRefForImage(this.uri,
                            uploadable.getUploadableId(),
                            parentRecordingId);
                    this.storageMetadata = getImageMetadata();
                }
            }

            return this;
        }
    }
}
