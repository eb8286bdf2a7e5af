package com.belnelio.recorder.data.recording;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.common.util.VisibleForTesting;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.rx.RxHelper;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.realm.Realm;
import io.realm.RealmObject;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Helper class to isolate data operations.
 * Updating title and description.
 */
public class BasicRecordingDataManager {

    ///////////////////////////////////////////////////////////////////////////
    // BasicRecordingDataManager methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Update the recording in Realm.
     *
     * @param context Context
     * @param id      Id of the recording to update
     */
    public static void updateTitle(@NonNull final Context context,
                                   @NonNull final String id,
                                   @NonNull final String newName) {

        Timber.tag("BasicRecordingDataManag").d("updateTitle id:%s, newName:%s", id,
                newName);

        final Values values = RecorderApplication.getValues(context);

        // Returns at once. The outcome is only logged or reported, so callers never get a success
        // signal.
        updateTitleAsync(values, id, newName);
    }

    /**
     * Update the description of the recording in Realm.
     *
     * @param context        Context
     * @param id             Id of the recording to update
     * @param newDescription New description of the recording
     */
    public static void updateDescription(@NonNull final Context context,
                                         @NonNull final String id,
                                         @NonNull final String newDescription) {

        Timber.tag("BasicRecordingDataManag").d("updateDescription id:%s, newDescription:%s", id,
                newDescription);

        final Values values = RecorderApplication.getValues(context);

        updateDescriptionAsync(values, id, newDescription);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Title update methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Manages the flow of getting the file out of Realm and updating Realm and Firestore
     *
     * @param values  Values
     * @param id      Id of the file that is to be renamed
     * @param newName New name of the recording
     */
    static void updateTitleAsync(@NonNull final Values values, @NonNull final String id,
                                 @NonNull final String newName) {

        // The sync update runs inside a Single. A false result (recording missing, or an update
        // failure caught inside) reaches onTitleUpdated. Only exceptions that escape
        // updateTitleSync reach onTitleUpdateError.
        Single.fromCallable(() ->
                callUpdateTitleSync(values, id, newName))
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe(
                        updated -> onTitleUpdated(updated),
                        error -> onTitleUpdateError(error)
                );
    }

    private static Boolean callUpdateTitleSync(@NonNull final Values values,
                                               @NonNull final String id,
                                               @NonNull final String newName) throws Exception {
        return updateTitleSync(values, id, newName);
    }

    /**
     * The value comes from updateTitleSync, which returns a primitive, so unboxing it here never
     * meets null.
     */
    private static void onTitleUpdated(Boolean result) throws Exception {
        handleResultOfRename(result);
    }

    private static void onTitleUpdateError(Throwable error) throws Exception {
        ExceptionUtils.reportException(error);
    }

    /**
     * Handles the success or failure of rename
     *
     * @param result Is the result successful
     */
    static void handleResultOfRename(final boolean result) {
        Timber.tag("BasicRecordingDataManag").i("handleResultOfRename success:%b", result);
    }

    /**
     * Updates the title of a realm recording object, and optionally also in Firestore.
     * Updates the updated and updatedRecording times.
     *
     * @param values  Values
     * @param id      Id of the recording to update
     * @param newName Name to update the title to
     * @return If the operation succeeded
     */
    @WorkerThread
    static boolean updateTitleSync(@NonNull final Values values, @NonNull final String id,
                                   @NonNull final String newName) {

        Timber.tag("BasicRecordingDataManag").d("updateTitleSync id:%s, newName:%s", id,
                newName);
        // Updating the object in Realm
        try (final Realm realm = Realm.getDefaultInstance()) {

            // Find recording
            final Recording recording = RecordingDataManager.findRecordingById(realm, id);
            // A missing id is reported and returned as false rather than thrown, so the async flow
            // ends in onTitleUpdated, not in the error handler.
            if (recording == null) {
                ExceptionUtils.reportException(new IllegalArgumentException(String.format(
                        "File with id:%s not found", id)));
                return false;
            }

            // Failures while updating are reported and treated as unsuccessful
            try {
                // Operation of updating in the local database
                Timber.tag("BasicRecordingDataManag").i("updating the local database");
                realm.beginTransaction();
                recording.setTitle(newName);

                // Update updatedRecording and updated fields to now
                final long now = System.currentTimeMillis();
                // Both timestamps come from one clock reading, so updatedRecording and updated are
                // always equal after a rename.
                recording.setUpdatedRecording(now);
                recording.setUpdated(now);

                realm.commitTransaction();

                // Update in the cloud
                Timber.tag("BasicRecordingDataManag").i("updating the cloud if needed");
                // The cloud step runs only after the local changes above. It reads the recording
                // again by id instead of using this object.
                FirestoreBasicRecordingDataManager.updateTitleToCloudIfNeeded(values, id);

            } catch (Exception e) {
                // Exceptions from the local update or the cloud step end here. They are reported
                // and give false, even when the local fields were already set.
                ExceptionUtils.reportException(e);
                return false;
            }

            return true;
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Description update methods
    ///////////////////////////////////////////////////////////////////////////

    static void updateDescriptionAsync(@NonNull final Values values, @NonNull final String id,
                                       @NonNull final String newDescription) {

        // The sync description update throws when the recording is missing. That case reaches
        // onDescriptionUpdateError, unlike the title flow.
        Single.fromCallable(() ->
                callUpdateDescriptionSync(values, id, newDescription))
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe(
                        updated -> onDescriptionUpdated(updated),
                        error -> onDescriptionUpdateError(error)
                );

    }

    private static Boolean callUpdateDescriptionSync(@NonNull final Values values,
                                                     @NonNull final String id,
                                                     @NonNull final String newDescription) throws Exception {
        return updateDescriptionSync(values, id, newDescription);
    }

    private static void onDescriptionUpdated(Boolean result) throws Exception {
        handleResultOfDescription(result);
    }

    private static void onDescriptionUpdateError(Throwable error) throws Exception {
        ExceptionUtils.reportException(error);
    }

    /**
     * Handles the success or failure of the description update
     *
     * @param result Is the result successful
     */
    static void handleResultOfDescription(final boolean result) {
        Timber.tag("BasicRecordingDataManag").i("handleResultOfDescription success:%b", result);
    }

    /**
     * Updates the description of a realm file
     *
     * @param values         Values values
     * @param id             Id of the recording to update
     * @param newDescription Description to update to
     * @return If the operation succeeded
     */
    @WorkerThread
    static boolean updateDescriptionSync(@NonNull final Values values, @NonNull final String id,
                                         @NonNull final String newDescription) throws ExecutionException,
            InterruptedException {

        Timber.tag("BasicRecordingDataManag").d("updateDescriptionSync id:%s, " +
                "newDescription:%s", id, newDescription);
        // The Realm instance is closed when this block exits, including when
        // updateDescriptionInRealm throws.
        try (final Realm realm = Realm.getDefaultInstance()) {
            return updateDescriptionInRealm(values, id, newDescription, realm);
        }
    }

    /**
     * Updates the description in Realm
     *
     * @param values   Values values
     * @param id             Id of the recording to update
     * @param newDescription Description to update to
     * @param realm Realm
     * @return True if the operation is successful
     */
    @WorkerThread
    @VisibleForTesting
    static boolean updateDescriptionInRealm(@NonNull final Values values, @NonNull final String id,
                                         @NonNull final String newDescription,
                                         @NonNull final Realm realm)
            throws ExecutionException, InterruptedException {

        // Fetch the recording
        Recording recording = RecordingDataManager.findRecordingById(realm, id);
        // A missing recording raises IllegalArgumentException instead of returning false.
        if (recording == null || !RealmObject.isValid(recording)) {
            throw new IllegalArgumentException(String.format("Recording with id:%s not " +
                    "found", id));
        }

        Timber.tag("BasicRecordingDataManag").i("updating the local database");
        // Update the local database
        realm.beginTransaction();
        recording.setDescription(newDescription);

        // Update updatedRecording and updated fields to now
        final long now = System.currentTimeMillis();
        // One clock reading for both timestamps keeps updatedRecording and updated equal.
        recording.setUpdatedRecording(now);
        recording.setUpdated(now);

        realm.commitTransaction();


        // Update in the cloud
        Timber.tag("BasicRecordingDataManag").i("updating the cloud if needed");
        // Called only after the local changes. The cloud code reloads the recording by id.
        FirestoreBasicRecordingDataManager.updateDescriptionToCloudIfNeeded(values, id);

        // Never returns false. Every failure on this path comes out as an exception.
        return true;
    }
}
