/*
 * Pushes selected fields of one locally stored recording to its cloud document. Each public-facing
 * update method loads the recording by id, asks RecordingDataManager.shouldSyncRecording whether
 * it should sync, and if so fills a map with the changed field plus the updatedRecording and
 * updated timestamps. The map is handed to updateRecordingToFirestoreAsync, which runs
 * updateRecordingToFirestoreSync on a new thread. That method blocks until the document update
 * finishes. Field values come from the stored recording, so callers must commit their local change
 * before calling in, as BasicRecordingDataManager does.
 */
package com.belnelio.recorder.data.recording;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class FirestoreBasicRecordingDataManager {

    ///////////////////////////////////////////////////////////////////////////
    // Firestore update
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Updates the title to the cloud if cloud is enabled.
     *
     * @param values Values
     * @param id Id of the recording to update
     */
    static void updateTitleToCloudIfNeeded(@NonNull final Values values, @NonNull final String id)
            throws ExecutionException, InterruptedException {

        Timber.tag("FirestoreBasicRecording").d("updateTitleSync_updateToCloudIfNeeded");
        // The recording is re-read after the caller's Realm transaction has committed, so the
        // title in the map is the new one.
        final Recording recording = RecordingDataManager.loadRecordingById(id);

        // Only update the cloud if the recording should be synced
        if (RecordingDataManager.shouldSyncRecording(values, recording)) {

            // The map keys and values come from the recording's mapOperations helpers. Only these
            // three fields are sent, so other cloud fields stay as they are.
            final HashMap<String, Object> mapOfFieldUpdates = new HashMap<>();
            recording.mapOperations().putTitle(mapOfFieldUpdates);
            recording.mapOperations().putUpdatedRecording(mapOfFieldUpdates);
            recording.mapOperations().putUpdated(mapOfFieldUpdates);

            updateRecordingToFirestoreAsync(recording, mapOfFieldUpdates);
        }
    }

    /**
     * Update description to cloud if needed
     *
     * @param values Values
     * @param id    Id of the recording to update
     */
    static void updateDescriptionToCloudIfNeeded(@NonNull final Values values,
                                         @NonNull final String id) throws ExecutionException,
            InterruptedException {

        Timber.tag("FirestoreBasicRecording").d("updateDescriptionSync_updateToCloudIfNeeded");
        final Recording recording = RecordingDataManager.loadRecordingById(id);

        // As with the title, nothing is sent when shouldSyncRecording returns false; the local
        // description change stays local only.
        if (RecordingDataManager.shouldSyncRecording(values, recording)) {

            final HashMap<String, Object> mapOfFieldUpdates = new HashMap<>();
            recording.mapOperations().putDescription(mapOfFieldUpdates);
            recording.mapOperations().putUpdatedRecording(mapOfFieldUpdates);
            recording.mapOperations().putUpdated(mapOfFieldUpdates);

            updateRecordingToFirestoreAsync(recording, mapOfFieldUpdates);

        }
    }

    /**
     * Update latitude and longitude to cloud, if the recording should be synced
     *
     * @param values Values
     * @param id Id of the recording
     */
    public static void updateLatLongToCloudIfNeeded(@NonNull final Values values,
                                                    @NonNull final String id) {

        Timber.tag("FirestoreBasicRecording").d("updateDescriptionSync_updateToCloudIfNeeded");
        final Recording recording = RecordingDataManager.loadRecordingById(id);

        if (RecordingDataManager.shouldSyncRecording(values, recording)) {

            Timber.tag("FirestoreBasicRecording").i("updating lat long to firestore");

            // The timestamps go with the coordinates so that the cloud copy's update times track
            // the local record.
            final HashMap<String, Object> mapOfFieldUpdates = new HashMap<>();

            recording.mapOperations().putLatitude(mapOfFieldUpdates);
            recording.mapOperations().putLongitude(mapOfFieldUpdates);

            recording.mapOperations().putUpdatedRecording(mapOfFieldUpdates);
            recording.mapOperations().putUpdated(mapOfFieldUpdates);

            updateRecordingToFirestoreAsync(recording, mapOfFieldUpdates);
        }
    }

    /**
     * Update locality and address to cloud, if the recording should be synced
     *
     * @param values Values
     * @param id Id of the recording
     */
    public static void updateLocalityAddressToCloudIfNeeded(@NonNull final Values values,
                                                            @NonNull final String id) {

        Timber.tag("FirestoreBasicRecording").d("updateDescriptionSync_updateToCloudIfNeeded");
        final Recording recording = RecordingDataManager.loadRecordingById(id);

        if (RecordingDataManager.shouldSyncRecording(values, recording)) {

            Timber.tag("FirestoreBasicRecording").i("updating locality and address to firestore");

            final HashMap<String, Object> mapOfFieldUpdates = new HashMap<>();
            // Locality and address are each added only when non-null, so a missing local value
            // leaves the stored cloud field as it is instead of writing null over it.
            if (recording.getLocality() != null) {
                recording.mapOperations().putLocality(mapOfFieldUpdates);
            }

            if (recording.getAddress() != null) {
                recording.mapOperations().putAddress(mapOfFieldUpdates);
            }

            recording.mapOperations().putUpdatedRecording(mapOfFieldUpdates);
            recording.mapOperations().putUpdated(mapOfFieldUpdates);

            updateRecordingToFirestoreAsync(recording, mapOfFieldUpdates);

        }
    }


    @WorkerThread
    static void updateRecordingToFirestoreAsync(@NonNull @UnManaged final Recording recording,
                                                @NonNull final Map<String, Object> mapOfFieldUpdates) {
        Timber.tag("FirestoreBasicRecording").d("updateRecordingToFirestore");

        // A new thread is used for each call and the subscription is not kept, so this method
        // returns at once. Completion is ignored and any error, including a failed Firestore
        // update, is only reported; the caller never learns the outcome.
        Completable.fromAction(() ->
                runUpdateRecordingToFirestore(recording, mapOfFieldUpdates))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> onUpdateComplete(),
                        e -> onUpdateRecordingError(e)
                );
    }

    private static void runUpdateRecordingToFirestore(@NonNull @UnManaged Recording recording, @NonNull Map mapOfFieldUpdates) throws Exception {
        updateRecordingToFirestoreSync(recording, mapOfFieldUpdates);
    }

    private static void onUpdateComplete() throws Exception {
    }

    /**
     * This is the single sink for every failure from the background update, such as a missing user
     * id or a failed Firestore task.
     */
    private static void onUpdateRecordingError(Throwable updateRecordingError) throws Exception {
        ExceptionUtils.reportException(updateRecordingError);
    }

    /**
     * This must run off the main thread because Tasks.await blocks until Firestore answers. It
     * throws ExecutionException when the task fails.
     */
    @WorkerThread
    static void updateRecordingToFirestoreSync(@NonNull @UnManaged final Recording recording,
                                                     @NonNull final Map<String, Object>
                                                             mapOfFieldUpdates)
            throws ExecutionException, InterruptedException {

        Timber.tag("FirestoreBasicRecording").d("updateRecordingToFirestore");

        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The target document lives in the current user's audio recording collection and is keyed
        // by the recording id. Firestore's update fails when that document does not exist yet,
        // unlike the set used when a recording is first added.
        final CollectionReference recordingsRef = FirestoreManager.getAudioRecordingCollection(db,
                FirestoreManager.getCurrentUserId());

        // Firestore updates
        Tasks.await(recordingsRef.document(recording.getId()).update(mapOfFieldUpdates));
    }
}
