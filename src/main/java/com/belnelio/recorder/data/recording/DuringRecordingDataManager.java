package com.belnelio.recorder.data.recording;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events.StartRecordingEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.features.location.LocationState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.history.HistoryItem;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Helper class to isolate data operations.
 * Creating and storing a recording when recording starts.
 */
public class DuringRecordingDataManager {

    ///////////////////////////////////////////////////////////////////////////
    // DuringRecordingDataManager methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Called right before recording starts.
     *
     * @param context        Context
     * @param filePath       File path
     * @param createdTime    Created time
     * @param actualFormat   Format
     *
     * @return If the call was successful or not
     */
    @WorkerThread
    public static boolean updateDatabaseBeforeRecording(final Context context,
                                                        final String filePath,
                                                        final long createdTime,
                                                        final String actualFormat) {

        Timber.tag("DuringRecordingDataMana").d("preRecording_UpdateDatabase " +
                        "filePath:%s, createdTime:%d, actualFormat:%s", filePath, createdTime,
                actualFormat);

        // A null context returns false without touching the database, the cloud or the secondary
        // state.
        if (context != null) {

            final SecondaryRecordingState secondaryRecordingState = RecorderApplication
                    .getRecordingState(context).getSecondaryRecordingState();

            // The recording is built unmanaged. The same object is written locally and then handed
            // to the cloud code, which expects @UnManaged recordings.
            final Recording basicRecording = createBasicRecording(context,
                    filePath, createdTime);

            // No catch guards this block. A failure here propagates out, skipping the cloud step,
            // the state update and the start event.
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.beginTransaction();
                realm.copyToRealmOrUpdate(basicRecording);
                realm.commitTransaction();

                Timber.tag("DuringRecordingDataMana").i("committed to realm");
            }
            // The Firestore work runs later in the background. This catch only sees exceptions
            // raised while deciding on or scheduling it. Later write errors go to
            // onAddRecordingToCloudError.
            try {
                // Update the cloud if the cloud sync is enabled
                addRecordingToCloudIfNeededAsync(
                        RecorderApplication.getValues(context), basicRecording);
            } catch (Exception e) {
                // Cloud failures are reported but do not stop the recording
                ExceptionUtils.reportException(e);
            }

            updateSecondaryStateWithIdAndModified(secondaryRecordingState,
                    basicRecording);

            StartRecordingEvent.log(context, basicRecording.getId(), actualFormat);

            return true;
        }

        return false;
    }

    /**
     * Creates a basic, unmanaged instance of the recording
     *
     * @param context     Context
     * @param filePath    Filepath
     * @param createdTime Recording created time
     */
    @NonNull
    @WorkerThread
    public static Recording createBasicRecording(final Context context,
                                                 final String filePath, final long createdTime) {

        Timber.tag("DuringRecordingDataMana").d("createBasicRecording filePath:%s, " +
                "createdTime:%d", filePath, createdTime);

        final Recording recording = new Recording();

        // Set the current recording parameters and other basic parameters
        setBasicLocalRecordingParameters(filePath, createdTime, recording);

        // Set legacy variables
        setLegacyParameters(recording);

        // Set recording location if available
        setRecordingLocationWhenAvailable(context, recording);

        final Values values = RecorderApplication.getValues(context);

        // If the user has the cloud enabled, then mark this recording for
        // inserting to the cloud.
        if (CloudPreferences.isCloudEnabled(values)) {
            // Set only when the cloud is enabled; otherwise the field is left unchanged.
            recording.setInsertedToCloud(1);
        }

        return recording;
    }

    /**
     * Sets the basic parameters before recording starts
     *
     * @param mFilePath    File path
     * @param createdTime  Created time
     * @param recording Recording to return
     */
    private static void setBasicLocalRecordingParameters(String mFilePath, long createdTime,
                                                         Recording recording) {

        Timber.tag("DuringRecordingDataMana").d("setBasicLocalRecordingParameters");

        recording.setTitle(FileUtils.getFileNameWithoutExtension(mFilePath));
        recording.setMimeType("audio/x-wav");
        recording.setSize(0L);

        // Download metadata
        recording.getDownloadMetadata().setDownloadPath(mFilePath);
        // The file is local from the start. It is marked as downloaded, and the download and
        // upload paths point at the same file.
        recording.getDownloadMetadata().setDownloaded(true);

        // Upload metadata
        recording.getUploadMetadata().setLocalFilePath(mFilePath);

        recording.setPausedAt(0);
        recording.setCreated(createdTime);
        // All three timestamps take createdTime, so created, updated and updatedRecording are
        // equal on a new recording.
        recording.setUpdated(createdTime);
        recording.setUpdatedRecording(createdTime);

        recording.setM4aEncodingFixed(true);
        recording.setM4aEncodingFixedServer(true);
    }

    /**
     * Sets the legacy parameters by default before starting recording
     *
     * @param recording Recording
     */
    private static void setLegacyParameters(Recording recording) {
        Timber.tag("DuringRecordingDataMana").d("setLegacyParameters");
        recording.getLegacy().setFormat("m4a");
        recording.getLegacy().setHttp("no");
        recording.getLegacy().setResourcestatus("insert");
    }

    /**
     * Sets the latitude and longitude if available
     *
     * @param context   Context
     * @param recording Recording
     */
    public static void setRecordingLocationWhenAvailable(final Context context,
                                                         final Recording recording) {

        Timber.tag("DuringRecordingDataMana").d("setRecordingLocationWhenAvailable");

        final LocationState locationState = RecorderApplication.getLocationState(context);

        // Location is filled in only when the state has one and both coordinates are 0, so
        // existing coordinates are never overwritten.
        if (locationState.hasLocation() && isLocationUnset(recording)) {

            recording.setLatitude(locationState.getLatitude());
            recording.setLongitude(locationState.getLongitude());

            // Copied only when non-null, so a null from the location state never replaces an
            // existing value.
            if (locationState.getLocality() != null) {
                recording.setLocality(locationState.getLocality());
            }

            if (locationState.getGeocodedAddress() != null) {
                recording.setAddress(locationState.getCountryName());
            }

        }

    }

    /**
     * Checks if a recording has latitude and longitude set.
     *
     * @param recording Recording
     *
     * @return True if the latitude and longitude are not set
     */
    static boolean isLocationUnset(@NonNull final Recording recording) {
        // Both must be exactly 0. A pair with one zero component, such as latitude 0 with
        // longitude 10, counts as set.
        return (recording.getLongitude() == 0 && recording.getLatitude() == 0);
    }

    /**
     * Update the values in secondary recording state
     *
     * @param secondaryRecordingState Recording
     * @param basicRecording Basic instance of the recording
     */
    private static void updateSecondaryStateWithIdAndModified(final SecondaryRecordingState
                                                                      secondaryRecordingState,
                                                              final Recording basicRecording) {

        Timber.tag("DuringRecordingDataMana").d("updateSecondaryStateWithIdAndModified " +
                "id:%s", basicRecording.getId());

        secondaryRecordingState.setId(basicRecording.getId());
        // mFileModified takes the updated time, which equals createdTime for a newly built
        // recording.
        secondaryRecordingState.setmFileModified(basicRecording.getUpdated());
    }


    ///////////////////////////////////////////////////////////////////////////
    // Cloud methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * If the recording should be synced, adds it to Firestore in the background.
     * Otherwise does nothing.
     *
     * @param values Values
     * @param recording Recording
     */
    public static void addRecordingToCloudIfNeededAsync(@NonNull final Values values,
                                            @NonNull @UnManaged final Recording recording) throws ExecutionException, InterruptedException {
        Timber.tag("DuringRecordingDataMana").d("addRecordingToCloudIfNeededAsync");
        if (RecordingDataManager.shouldSyncRecording(values, recording)) {
            addRecordingToCloudAsync(recording);
        }
    }

    /**
     * Adds the recording to the cloud in the background. Errors are reported.
     *
     * @param recording Recording
     */
    static void addRecordingToCloudAsync(@NonNull @UnManaged final Recording recording) {
        Timber.tag("DuringRecordingDataMana").d("addRecordingToCloudAsync");

        // Completion is ignored and errors are only reported. Callers of
        // addRecordingToCloudIfNeededAsync never learn whether the cloud copy was written.
        Completable.fromAction(() ->
                addRecordingToCloudTask(recording))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> onCloudSyncComplete(),
                        e -> onAddRecordingToCloudError(e)
                );
    }

    private static void addRecordingToCloudTask(@NonNull @UnManaged Recording recording) throws Exception {
        // Passes true, so every recording added through this path also gets a history item.
        addRecordingToCloudSync(recording, true);
    }

    private static void onCloudSyncComplete() throws Exception {
    }

    private static void onAddRecordingToCloudError(Throwable error) throws Exception {
        ExceptionUtils.reportException(error);
    }

    /**
     * Adds the recording to firestore. Assumes that this is a user who has cloud sync enabled,
     * in the app settings.
     *
     * @param recording Recording ref
     * @param insertHistoryItem Flag to indicate if a history item should be added
     * @return If the operation was successful.
     */
    @NonNull
    public static Boolean addRecordingToCloudSync(@NonNull @UnManaged final Recording recording,
                                                  final boolean insertHistoryItem)
            throws ExecutionException, InterruptedException {

        Timber.tag("DuringRecordingDataMana").d("addRecordingToCloudSync");

        // The recording is written first and the history item second. If this write throws, no
        // history item is added.
        final boolean success = addRecordingToFirestore(recording);

        if (insertHistoryItem) {
            insertHistoryItemForRecordingAdd(recording);
        }

        // Reflects only the recording write. A failing history insert throws instead of changing
        // this value.
        return success;
    }

    /**
     * Adds the given recording to firestore.
     *
     * @param recording Recording ref
     * @return If the operation was successful.
     */
    @WorkerThread
    private static boolean addRecordingToFirestore(@NonNull @UnManaged final Recording recording)
            throws ExecutionException, InterruptedException {

        Timber.tag("DuringRecordingDataMana").d("addRecordingToFirestore");

        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        final CollectionReference recordingsRef = FirestoreManager.getAudioRecordingCollection(db,
                FirestoreManager.getCurrentUserId());

        // Tasks.await blocks until the write finishes and rethrows a failure as
        // ExecutionException. This method must not run on the main thread.
        Tasks.await(recordingsRef.document(recording.getId()).set(recording));

        // Always true when reached; failures leave as exceptions from Tasks.await.
        return true;
    }

    /**
     * Adds a history item for a recording added
     *
     * @param recording Recording
     *
     * @return If the operation was successful
     */
    @WorkerThread
    private static boolean insertHistoryItemForRecordingAdd(@NonNull @UnManaged final
                                                                    Recording recording)
            throws ExecutionException, InterruptedException {

        Timber.tag("DuringRecordingDataMana").d("insertHistoryItemForRecordingAdd");

        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        final CollectionReference historyItemsRef = FirestoreManager.getHistoryCollection(db);
        final HistoryItem historyItem = HistoryItem.HistoryItemFactory
                .getHistoryItemForAddingARecording(recording);

        Tasks.await(historyItemsRef.document(historyItem.getId()).set(historyItem));

        // History added
        return true;
    }
}
