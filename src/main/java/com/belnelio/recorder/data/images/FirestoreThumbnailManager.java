/*
 * Mirrors a recording's thumbnail to Firestore, where each recording keeps a single document with
 * ID Thumbnail in its Thumbnail sub-collection. updateThumbnailToCloudIfNeeded and
 * clearThumbnailSyncUpdateToFirestoreIfNeeded copy the recording from Realm and act only when
 * RecordingDataManager.shouldSyncRecording agrees. They hand off to async methods that run the
 * Sync variants on a new thread, ignore success and report errors. Each Sync variant blocks on the
 * thumbnail write or delete and only then pushes the partial recording map.
 */
package com.belnelio.recorder.data.images;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class FirestoreThumbnailManager {

    //MARK: Methods for updating the Thumbnail on Firestore.
    static void updateThumbnailToCloudIfNeeded(@NonNull Values values, @NonNull String recordingId, @NonNull Realm realm) {
        // The map and the thumbnail are both taken from this copy on the caller's thread, before
        // the background work starts.
        Recording recording = RecordingDataManager.copyRecordingById(realm, recordingId);
        if (RecordingDataManager.shouldSyncRecording(values, recording)) {
            updateThumbnailInRecordingInFirestore(recordingId, getRecordingMapForUpdatingAThumbnail(recording), recording.getThumbnail());
        }
    }

    @WorkerThread
    static void updateThumbnailInRecordingInFirestore(@NonNull String recordingId, @NonNull Map<String, Object> recordingMap, @NonNull @UnManaged Image image) {
        Timber.tag("FirestoreThumbnailManager").d("updateThumbnailInRecordingInFirestore id:%s", recordingId);

        //Upload the image asynchronously, so that the main thread can continue without delay.
        Completable.fromAction(() -> runUpdateThumbnailInRecording(recordingId, recordingMap, image)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> onAddComplete(), en -> logError(en));
    }

    private static void runUpdateThumbnailInRecording(@NonNull String recordingId, @NonNull Map recordingMap, @NonNull @UnManaged Image image) throws Exception {
        updateThumbnailInRecordingInFirestoreSync(recordingId, recordingMap, image);
    }

    private static void logError(Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    private static void onAddComplete() throws Exception {
        //No Op
    }

    /**
     * Sets the thumbnail and then updates the recording in Firestore, blocking until done.
     */
    @WorkerThread
    static void updateThumbnailInRecordingInFirestoreSync(@NonNull String recordingId, @NonNull Map<String, Object> recordingMap, @NonNull @UnManaged Image image) throws ExecutionException, InterruptedException {
        Timber.tag("FirestoreThumbnailManager").d("updateThumbnailInRecordingInFirestoreSync id:%s", recordingId);
        // The recording map is sent only if the thumbnail write returns normally; an exception
        // from it skips the recording update.
        setRecordingThumbnailInFirestore(recordingId, image);
        RecordingDataManager.updateRecordingToFirestore(recordingId, recordingMap);
    }

    /**
     * Update the recording's thumbnail collection.
     * Note: Blocks until done, so call it from a worker thread.
     */

    @WorkerThread
    public static void updateThumbnailCollectionInFirestore(@NonNull String recordingId, @NonNull Map<String, Object> thumbnailMap) throws ExecutionException, InterruptedException {
        Timber.tag("FirestoreThumbnailManager").d("updateImageInImageCollectionToFirestore");


        // The fixed document ID means one thumbnail per recording, and each write targets the same
        // document.
        DocumentReference doc = FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId()).document(recordingId).collection("Thumbnail").document("Thumbnail");
        // update changes only the keys in thumbnailMap and fails if no thumbnail document exists
        // yet.
        Task<Void> voidTask = doc.update(thumbnailMap);
        Tasks.await(voidTask);
    }

    //MARK: Methods for removing the Thumbnail from Firestore

    @WorkerThread
    static void deleteThumbnailInRecordingInFirestore(@NonNull String recordingId, @NonNull Map<String, Object> recordingMap) {
        Timber.tag("FirestoreThumbnailManager").d("deleteThumbnailInRecordingInFirestore id:%s", recordingId);

        //Delete the thumbnail asynchronously, so that the main thread can continue without delay.
        Completable.fromAction(() -> runDeleteThumbnailInRecording(recordingId, recordingMap)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> onDeleteComplete(), en -> logFailure(en));
    }

    private static void runDeleteThumbnailInRecording(@NonNull String recordingId, @NonNull Map recordingMap) throws Exception {
        deleteThumbnailInRecordingInFirestoreSync(recordingId, recordingMap);
    }

    private static void logFailure(Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    private static void onDeleteComplete() throws Exception {
        //No Op
    }

    @WorkerThread
    static void deleteThumbnailInRecordingInFirestoreSync(@NonNull String recordingId, @NonNull Map<String, Object> recordingMap) throws ExecutionException, InterruptedException {
        Timber.tag("FirestoreThumbnailManager").d("deleteThumbnailInRecordingInFirestoreSync id:%s", recordingId);
        DocumentReference doc = FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId()).document(recordingId).collection("Thumbnail").document("Thumbnail");
        // If the delete fails, Tasks.await throws and the recording map is not pushed.
        Task<Void> voidTask = doc.delete();
        Tasks.await(voidTask);
        RecordingDataManager.updateRecordingToFirestore(recordingId, recordingMap);
    }

    //Setting the Image on Firestore
    /**
    Sets the recording's thumbnail document in Firestore, blocking until done.
     */
    @WorkerThread
    public static void setRecordingThumbnailInFirestore(@NonNull String recordingId, @NonNull @UnManaged Image image) throws ExecutionException, InterruptedException {
        Timber.tag("FirestoreThumbnailManager").d("setRecordingThumbnailInFirestore");

        // set replaces the whole thumbnail document with the Image, so fields absent from the new
        // image are dropped.
        Task<Void> voidTask = FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId()).document(recordingId).collection("Thumbnail").document("Thumbnail").set(image);

        // Blocks the calling thread, which must not be the main thread for Tasks.await.
        Tasks.await(voidTask);
    }

    @NonNull
    static Map<String, Object> getRecordingMapForUpdatingAThumbnail(@NonNull Recording recording) {
        Timber.tag("FirestoreThumbnailManager").d("getRecordingMapForUpdatingAThumbnail");
        //Only update the Thumbnail and the modified timestamp
        Map<String, Object> firestoreRecording = new HashMap<>();
        recording.mapOperations().putUpdatedThumbnail(firestoreRecording);
        recording.mapOperations().putUpdated(firestoreRecording);
        return firestoreRecording;
    }

    /**
     * The caller supplies the recording map, so it must already reflect the cleared thumbnail;
     * nothing happens when the recording should not sync.
     */
    static void clearThumbnailSyncUpdateToFirestoreIfNeeded(@NonNull Values values, @NonNull String recordingId, @NonNull Realm realm, @NonNull Map<String, Object> updatedRecording) {
        Timber.tag("FirestoreThumbnailManager").d("clearThumbnailSync_updateToFirestoreIfNeded");

        Recording recording = RecordingDataManager.copyRecordingById(realm, recordingId);
        if (RecordingDataManager.shouldSyncRecording(values, recording)) {
            deleteThumbnailInRecordingInFirestore(recordingId, updatedRecording);
        }
    }
}
