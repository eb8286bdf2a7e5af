/*
 * Mirrors highlight changes for a recording (add, update, remove) from the local Realm store into
 * Firestore. Each "IfNeeded" entry point loads the recording from the given Realm, asks
 * RecordingDataManager.shouldSyncRecording whether to sync it, and builds a recording map from it.
 * It then starts a fire-and-forget Completable that runs the matching blocking "Sync" method on a
 * new thread. Each Sync method writes the highlight document under the recording's "Highlights"
 * subcollection, waits for it with Tasks.await, and only then updates the recording document
 * through RecordingDataManager.updateRecordingToFirestore. Failures are only passed to
 * ExceptionUtils and successes are not reported back.
 */
package com.belnelio.recorder.data.highlights;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Holds no state; every member is static, so any thread can call it without setup, but the Sync
 * variants must run off the main thread.
 */
public class FirestoreHighlightsManager
{

    /**
     * Returns without writing anything when shouldSyncRecording rejects the recording. Otherwise
     * it only schedules the upload, so it returns before Firestore has seen the highlight.
     */
    static void addHighlightToCloudIfNeeded(@NonNull Values values, @NonNull String recordingId,
                                             @UnManaged @NonNull Highlight highlight,
                                             @NonNull Realm realm)
    {
        Timber.tag("FirestoreHighlightsMan").d("addHighlightToCloudIfNeeded");
        // The copied recording is what getRecordingMapForUpdatingHighlight expects, since its
        // parameter is marked @UnManaged, and the map is built here on the caller's thread before
        // the Realm is left behind.
        Recording recordingForUpdate = RecordingDataManager.copyRecordingById(realm, recordingId);
        if (RecordingDataManager.shouldSyncRecording(values, recordingForUpdate))
        {
            Map<String, Object> recordingMap =
                    getRecordingMapForUpdatingHighlight(recordingForUpdate);
            // The highlight must be unmanaged because the lambda carries it to another thread, and
            // managed Realm objects may only be read on the thread that owns their Realm.
            addHighlightsToRecordingInFirestore(recordingId, highlight, recordingMap);
        }
    }

    /**
     * Package-visible, so it can be called with a ready-made recordingMap, bypassing the
     * shouldSyncRecording check done by addHighlightToCloudIfNeeded.
     */
    static void addHighlightsToRecordingInFirestore(@NonNull String recordingId,
                                                      @UnManaged @NonNull final Highlight highlight,
                                                      @NonNull Map<String, Object> recordingMap)
    {
        Timber.tag("FirestoreHighlightsMan").d("addHighlightsToRecordingInFirestore");
        // Fire-and-forget chain: the blocking write runs on the Schedulers.newThread() scheduler and
        // completion is observed on the main thread. Success does nothing and errors only go to
        // ExceptionUtils, so callers cannot wait on or retry the write.
        Completable.fromAction(() -> addHighlightsSyncAction(recordingId,
                highlight,
                recordingMap))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> addCompleteAction(),
                        e -> handleAddHighlightError(e));
    }

    /**
     * Wraps the Sync call as the Completable action; the broad throws clause lets
     * ExecutionException and InterruptedException reach the subscriber's error callback instead of
     * being caught here.
     */
    private static void addHighlightsSyncAction(@NonNull String recordingId,
                                                  @UnManaged @NonNull Highlight highlight,
                                                  @NonNull Map recordingMap) throws Exception
    {
        addHighlightsToRecordingInFirestoreSync(recordingId, highlight, recordingMap);
    }

    /**
     * Error consumer for the add chain: the failure is reported once and the write is not retried,
     * so the highlight stays missing in Firestore until another sync writes it.
     */
    private static void handleAddHighlightError(Throwable e) throws Exception
    {
        ExceptionUtils.reportException(e);
    }

    /**
     * Blocks the calling thread until both writes finish; Tasks.await throws IllegalStateException
     * if it is called on the main thread. set() replaces the whole highlight document, so it also
     * works when the document already exists.
     */
    @WorkerThread
    public static void addHighlightsToRecordingInFirestoreSync(
            @NonNull String recordingId,
            @UnManaged @NonNull Highlight highlight,
            @NonNull Map<String, Object> recordingMap) throws ExecutionException, InterruptedException
    {
        Timber.tag("FirestoreHighlightsMan").d("addHighlightsToRecordingInFirestoreSync recordingId:%s", recordingId);
        //Add to the Highlights collection of the recording
        Tasks.await(FirestoreManager.getAudioRecordingCollection(
                FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId())
                .document(recordingId)
                .collection("Highlights")
                .document(highlight.getId())
                .set(highlight));
        // Runs only after the highlight write succeeded; if set() failed, Tasks.await threw an
        // ExecutionException and the recording document is left as it was.
        RecordingDataManager.updateRecordingToFirestore(recordingId, recordingMap);
    }

    /**
     * Uses update() with highlightMap, so only the fields in that map change and the call fails if
     * the highlight document does not exist yet. The recording map is written only after that
     * update succeeds.
     */
    @WorkerThread
    static void updateHighlightsToRecordingInFirestoreSync(
            @NonNull String recordingId,
            @NonNull String highlightId,
            @NonNull Map<String, Object> recordingMap,
            @NonNull Map<String, Object> highlightMap)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("FirestoreHighlightsMan").d("updateHighlightsToRecordingInFirestoreSync recordingId:%s", recordingId);
        //Set values
        Tasks.await(FirestoreManager.getAudioRecordingCollection(
                FirebaseFirestore.getInstance(),
                FirestoreManager.getCurrentUserId())
                .document(recordingId)
                .collection("Highlights")
                .document(highlightId)
                .update(highlightMap));
        RecordingDataManager.updateRecordingToFirestore(recordingId, recordingMap);
    }

    /**
     * Only schedules the work and returns at once; the blocking update runs on a fresh thread and
     * its outcome is observed on the main thread.
     */
    @WorkerThread
    static void updateHighlightsToRecordingInFirestore(@NonNull String recordingId,
                                                         @NonNull String highlightId,
                                                         @NonNull Map<String, Object> recordingMap,
                                                         @NonNull Map<String, Object> highlightMap)
    {
        Timber.tag("FirestoreHighlightsMan").d("updateHighlightsToRecordingInFirestore");
        Completable.fromAction(() ->
                updateHighlightsSyncAction(recordingId, highlightId, recordingMap, highlightMap))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> updateCompleteAction(),
                        e -> handleUpdateHighlightError(e));
    }

    /**
     * Adapter for the update chain; the raw Map parameters are passed unchanged to the typed Sync
     * method.
     */
    private static void updateHighlightsSyncAction(@NonNull String recordingId,
                                                     @NonNull String highlightId,
                                                     @NonNull Map recordingMap,
                                                     @NonNull Map highlightMap) throws Exception
    {
        updateHighlightsToRecordingInFirestoreSync(recordingId, highlightId, recordingMap, highlightMap);
    }

    /**
     * Error consumer for the update chain; it reports the failure and nothing else, with no retry
     * or rollback.
     */
    private static void handleUpdateHighlightError(Throwable e) throws Exception
    {
        ExceptionUtils.reportException(e);
    }

    /**
     * Same gating as the add path. updatedValues becomes the field map for Firestore's update(),
     * so it should hold only the fields that changed, for example the map from
     * getHighlightMapForUpdatedHighlight.
     */
    static void updateHighlightInFirestoreIfNeeded(@NonNull String recordingId,
                                                    @NonNull String highlightId,
                                                    @NonNull Realm realm,
                                                    Values values,
                                                    Map<String, Object> updatedValues)
    {
        Timber.tag("FirestoreHighlightsMan").d("updateHighlightsSync_noOverlappingHighlights_updateFirestoreIfNeeded");
        Recording recordingForUpdate = RecordingDataManager.copyRecordingById(realm, recordingId);
        if (RecordingDataManager.shouldSyncRecording(values, recordingForUpdate))
        {
            Map<String, Object> recordingMap =
                    getRecordingMapForUpdatingHighlight(recordingForUpdate);
            updateHighlightsToRecordingInFirestore(recordingId, highlightId, recordingMap,
                    updatedValues);
        }
    }

    /**
     * Deletes the highlight document and then rewrites the recording's highlight fields. A
     * Firestore delete of a document that is already gone still succeeds, so a repeated removal
     * does not fail here.
     */
    @WorkerThread
    static void removeHighlightInRecordingInFirestoreSync(@NonNull String recordingId,
                                                            @NonNull String highlightId,
                                                            @NonNull Map<String, Object> recordingMap)
            throws ExecutionException, InterruptedException
    {
        Timber.tag("FirestoreHighlightsMan").d("removeHighlightInRecordingInFirestoreSync id:%s", recordingId);
        Tasks.await(FirestoreManager.getAudioRecordingCollection(
                FirebaseFirestore.getInstance(),
                FirestoreManager.getCurrentUserId())
                .document(recordingId)
                .collection("Highlights")
                .document(highlightId)
                .delete());
        RecordingDataManager.updateRecordingToFirestore(recordingId, recordingMap);
    }

    /**
     * Same pattern as the add and update entry points: if the recording should not be synced,
     * nothing is deleted from Firestore.
     */
    @WorkerThread
    static void removeHighlightToCloudIfNeeded(@NonNull Values values, @NonNull String recordingId,
                                                 @NonNull String highlightId,
                                                 @NonNull Realm realm)
    {
        Timber.tag("FirestoreHighlightsMan").d("removeHighlightToCloudIfNeeded");
        Recording recordingForUpdate = RecordingDataManager.copyRecordingById(realm, recordingId);
        if (RecordingDataManager.shouldSyncRecording(values, recordingForUpdate))
        {
            Map<String, Object> recordingMap =
                    getRecordingMapForUpdatingHighlight(recordingForUpdate);
            removeHighlightInRecordingInFirestore(recordingId, highlightId, recordingMap);

        }
    }

    /**
     * Asynchronous wrapper around the blocking removal; errors end in handleRemoveHighlightError.
     */
    static void removeHighlightInRecordingInFirestore(@NonNull String recordingId,
                                                        @NonNull String highlightId,
                                                        @NonNull Map<String, Object> recordingMap)
    {
        Timber.tag("FirestoreHighlightsMan").d("removeHighlightInRecordingInFirestore");
        Completable.fromAction(() -> removeHighlightSyncAction(recordingId,
                highlightId,
                recordingMap))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> removeCompleteAction(),
                        e -> handleRemoveHighlightError(e));
    }

    private static void removeHighlightSyncAction(@NonNull String recordingId,
                                                    @NonNull String highlightId,
                                                    @NonNull Map recordingMap) throws Exception
    {
        removeHighlightInRecordingInFirestoreSync(recordingId, highlightId, recordingMap);
    }

    /**
     * Error consumer for the remove chain; a failed delete is only reported, so the highlight can
     * remain in Firestore.
     */
    private static void handleRemoveHighlightError(Throwable e) throws Exception
    {
        ExceptionUtils.reportException(e);
    }

    /**
     * The add, remove and update success callbacks are all empty; a caller learns nothing when a
     * write finishes.
     */
    private static void addCompleteAction() throws Exception
    {

    }

    private static void removeCompleteAction() throws Exception
    {

    }

    private static void updateCompleteAction() throws Exception
    {

    }


    /**
     * Builds a partial map with three entries: start time in the recording, duration and
     * updated-on time. Passed to update(), it changes only those fields. For example, moving a
     * highlight to a new start yields a map with just these three keys, leaving the rest of the
     * stored highlight untouched.
     */
    @NonNull
    static Map<String, Object> getHighlightMapForUpdatedHighlight(@UnManaged @NonNull Highlight highlight)
    {
        Timber.tag("FirestoreHighlightsMan").d("getHighlightMapForUpdatedHighlight highlightId:%s",
                highlight.getId());
        Map<String, Object> highlightsMap = new HashMap<>();
        highlight.mapOperations().putStartTimeInRecording(highlightsMap);
        highlight.mapOperations().putDuration(highlightsMap);
        highlight.mapOperations().putUpdatedOn(highlightsMap);
        return highlightsMap;
    }

    /**
     * Collects only the recording's updated-highlights data and its updated marker, which are the
     * recording fields that every add, update or remove here pushes after the highlight document
     * is written.
     */
    @NonNull
    static Map<String, Object> getRecordingMapForUpdatingHighlight(
            @UnManaged @NonNull Recording recordingForUpdate)
    {
        Timber.tag("FirestoreHighlightsMan").d("getRecordingMapForUpdatingHighlight recordingId:%s",
                recordingForUpdate.getId());
        Map<String, Object> recordingMap = new HashMap<>();
        recordingForUpdate.mapOperations().putUpdatedHighlights(recordingMap);
        recordingForUpdate.mapOperations().putUpdated(recordingMap);
        return recordingMap;
    }

    /**
     * Looks up the recording with findRecordingById, then follows the same path as
     * updateHighlightInFirestoreIfNeeded: it checks shouldSyncRecording, builds the recording map,
     * and starts the asynchronous update with highlightsMap.
     */
    static void haltCheckAndUpdateCloudIfNeeded(@NonNull String recordingId,
                                                  @NonNull Values values,
                                                  @NonNull Realm realm,
                                                  String highlightId,
                                                  Map<String, Object> highlightsMap)
    {
        Timber.tag("FirestoreHighlightsMan").d("haltCheckForHighlightSync_notAToggleSync_updateCloudIfNeeded");
        Recording recordingForUpdate = RecordingDataManager.findRecordingById(realm, recordingId);
        if (RecordingDataManager.shouldSyncRecording(values, recordingForUpdate))
        {
            Map<String, Object> recordingMap =
                    getRecordingMapForUpdatingHighlight(recordingForUpdate);
            updateHighlightsToRecordingInFirestore(recordingId, highlightId, recordingMap,
                    highlightsMap);
        }
    }
}
