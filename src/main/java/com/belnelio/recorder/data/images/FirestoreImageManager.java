/*
 * Mirrors single-image changes to Firestore. The IfNeeded entry points copy the recording from
 * Realm and act only when RecordingDataManager.shouldSyncRecording agrees. The async methods run
 * the Sync variants on a new thread through RxJava, ignore success and report failures. Each Sync
 * variant writes or deletes the document under the user's recording collection / recordingId /
 * Images / imageId. It blocks on Tasks.await and then pushes the partial recording map, so the
 * recording is updated only after the image write succeeds.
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

public class FirestoreImageManager {

    //Returns the Firestore map for updating the recording's images
    @NonNull
    public static Map<String, Object> getRecordingMapForUpdatingAnImage(Recording recording) {
        Timber.tag("FirestoreImageManager").d("getRecordingMapForUpdatingAnImage");
        //Only update the Images and the modified timestamp
        Map<String, Object> firestoreRecording = new HashMap<>();
        recording.mapOperations().putUpdatedImages(firestoreRecording);
        recording.mapOperations().putUpdated(firestoreRecording);
        return firestoreRecording;
    }

    //MARK: Methods for adding a single Image to Firestore
    /**
     * Adds the image to the recording in Firestore if the recording is synced.
     */
    static void updateImageToCloudIfNeeded(@NonNull Values values, @NonNull String recordingId,
                                           @NonNull @UnManaged Image image, @NonNull Realm realm) {
        Timber.tag("FirestoreImageManager").d("updateImageToCloudIfNeeded");

        // Works on a copy taken from the Realm passed in; the map for the upload is built here on
        // the caller's thread from that copy.
        Recording recording = RecordingDataManager.copyRecordingById(realm, recordingId);
        if (RecordingDataManager.shouldSyncRecording(values, recording)) {
            addImageToRecordingInFirestore(recordingId, image, getRecordingMapForUpdatingAnImage(recording));
        }
    }

    /**
     * Unlike the add path, the caller supplies the recording map, so it must already reflect the
     * removal.
     */
    static void deleteImageFromCloudIfNeeded(@NonNull Values values, @NonNull String recordingId, @NonNull String imageId, @NonNull Realm realm, @NonNull Map<String, Object> updatedRecording) {
        Timber.tag("FirestoreImageManager").d("updateImageToCloudIfNeeded");

        Recording recording = RecordingDataManager.copyRecordingById(realm, recordingId);
        if (RecordingDataManager.shouldSyncRecording(values, recording)) {
            deleteImageInRecordingInFirestore(recordingId, imageId, updatedRecording);
        }
    }


    /**
     * Adds the image to the recording's image collection and updates the recording
     * in Firestore on a background thread.
     */
    @WorkerThread
    static void addImageToRecordingInFirestore(@NonNull String recordingId, @NonNull @UnManaged Image image, @NonNull Map<String, Object> recordingMap) {
        Timber.tag("FirestoreImageManager").d("addImageToRecordingInFirestore id:%s", recordingId);

        //Upload the image asynchronously, so that the main thread can continue without delay.
        Completable.fromAction(() -> runAddImageToRecording(recordingId, image, recordingMap)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> onAddComplete(), en -> logError(en));
    }

    private static void runAddImageToRecording(@NonNull String recordingId, @NonNull @UnManaged Image image, @NonNull Map recordingMap) throws Exception {
        FirestoreImageManager.addImageToRecordingInFirestoreSync(recordingId, image, recordingMap);
    }

    private static void logError(Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    private static void onAddComplete() throws Exception {
        //No Op
    }


    @WorkerThread
    public static void addImageToRecordingInFirestoreSync(@NonNull String recordingId, @NonNull @UnManaged Image image, @NonNull Map<String, Object> recordingMap) throws ExecutionException, InterruptedException {
        Timber.tag("FirestoreImageManager").d("addImageToRecordingInFirestoreSync id:%s", recordingId);
        DocumentReference doc = FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId())
                .document(recordingId).collection("Images").document(image.getId());

        // set writes the whole Image object as the document, replacing any earlier content at that
        // ID.
        Task<Void> voidTask = doc.set(image);

        // Blocks until Firestore answers; a failed write throws ExecutionException, which skips
        // the recording update. Tasks.await must not run on the main thread.
        Tasks.await(voidTask);
        // Runs only after the image document is stored, so the recording never points at an image
        // that failed to upload.
        RecordingDataManager.updateRecordingToFirestore(recordingId, recordingMap);
    }


    /**
     * Update an existing image in the recording's image sub-collection
     * on Firestore.
     * Note: Blocks until done, so call it from a worker thread.
     */

    @WorkerThread
    public static void updateImageInImageCollectionToFirestore(@NonNull String recordingId, @NonNull String imageId, @NonNull Map<String, Object> imageMap) throws ExecutionException, InterruptedException {
        Timber.tag("FirestoreImageManager").d("updateImageInImageCollectionToFirestore");

        DocumentReference doc = FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId())
                .document(recordingId).collection("Images").document(imageId);
        // update changes only the keys in imageMap and fails if the image document does not exist
        // yet.
        Task<Void> voidTask = doc.update(imageMap);
        Tasks.await(voidTask);
    }


    //MARK: Methods for removing a single Image from Firestore
    /**
     * Delete an image from the Firestore collection.
     */
    @WorkerThread
    static void deleteImageInRecordingInFirestore(@NonNull String recordingId, @NonNull String imageId, @NonNull Map<String, Object> recordingMap) {
        Timber.tag("FirestoreImageManager").d("deleteImageInRecordingInFirestore id:%s", recordingId);

        //Delete the image asynchronously, so that the main thread can continue without delay.
        Completable.fromAction(() -> runDeleteImageInRecording(recordingId, imageId, recordingMap)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> onDeleteComplete(), en -> logFailure(en));

    }

    private static void runDeleteImageInRecording(@NonNull String recordingId, @NonNull String imageId, @NonNull Map recordingMap) throws Exception {
        FirestoreImageManager.deleteImageInRecordingInFirestoreSync(recordingId, imageId, recordingMap);
    }

    private static void logFailure(Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    private static void onDeleteComplete() throws Exception {
        //No Op
    }

    @WorkerThread
    static void deleteImageInRecordingInFirestoreSync(@NonNull String recordingId,
                                                      @NonNull String imageId,
                                                      @NonNull Map<String, Object> recordingMap) throws ExecutionException, InterruptedException {
        Timber.tag("FirestoreImageManager").d("deleteImageInRecordingInFirestoreSync id:%s", recordingId);

        DocumentReference doc = FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId()).document(recordingId).collection("Images").document(imageId);
        // The recording map is pushed only after this delete completes; if it fails, the recording
        // is left unchanged.
        Task<Void> voidTask = doc.delete();

        Tasks.await(voidTask);
        RecordingDataManager.updateRecordingToFirestore(recordingId, recordingMap);
    }

}
