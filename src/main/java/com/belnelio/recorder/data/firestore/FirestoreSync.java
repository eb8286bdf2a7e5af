/*
 * Mirrors changes delivered by Firestore snapshot listeners into the local Realm database for
 * three collections: recordings, tags and history. Each entry point wraps its processing in an
 * RxJava Single on the schedulers from RxHelper, logs on success and reports errors through
 * ExceptionUtils. In every collection, changes whose document has pending writes are skipped. For
 * recordings, a missing local copy is created; an existing one is updated part by part (contents,
 * thumbnail, highlights, notes, images) by comparing per-part stamps and refetching only the
 * differing parts from Firestore subcollections with blocking Tasks.await calls. Tag changes are
 * upserted, history entries trigger recording or tag removal, and reference times kept in
 * preferences are updated along the way.
 */
package com.belnelio.recorder.data.firestore;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.onetimesync.FirestoreSyncHelper;
import com.belnelio.recorder.data.recording.RecordingDeleteManager;
import com.belnelio.recorder.data.tags.FirestoreTagsManager;
import com.belnelio.recorder.data.tags.GlobalTagsManager;
import com.belnelio.recorder.data.tags.TagPreferences;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.rx.RxHelper;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.history.HistoryItem;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 Applies Firestore snapshot changes (recordings, tags and history) to the local Realm database.
 */
public class FirestoreSync {

    private static final String TAG = "FirestoreSync";

    /**
     * True only when both flags read through CloudPreferences are set: cloud is enabled and the
     * one-time active sync has finished; if either is false, the result is false.
     */
    @WorkerThread
    public static boolean isCloudSyncEnabled(Values values) {
        return CloudPreferences.isCloudEnabled(values) && CloudPreferences.isOneTimeActiveSyncDone(values);

    }


    /**
     * Returns at once; the snapshot is processed later on the scheduler chosen by
     * RxHelper.applyIoSingleSchedulers. Processing makes blocking Firestore fetches further down,
     * so it has to stay on that background scheduler rather than the caller's thread.
     */
    static void handleRecordingsSnapshot(@NonNull QuerySnapshot querySnapshot,
                                         @NonNull Values values) {
        Timber.tag(TAG).d("handleUpdatedQuerySnapshot");

        // fromCallable defers the work until subscribe; checked ExecutionException or
        // InterruptedException thrown by the nested fetches end up in onRecordingsSyncError
        // instead of propagating to the listener.
        Single.fromCallable(() -> processRecordingsSnapshot(querySnapshot, values))
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe((result) -> onRecordingsSyncDone(result),
                        (throwable) -> onRecordingsSyncError(throwable));
    }

    private static Boolean processRecordingsSnapshot(@NonNull QuerySnapshot querySnapshot,
                                                     @NonNull Values values) throws Exception {
        return processRecordingChangesIfValid(querySnapshot, values);
    }

    /**
     * The Boolean is ignored; processing always yields false, so only completion is logged.
     */
    private static void onRecordingsSyncDone(Boolean result) throws Exception {
        logResult();
    }

    /**
     * Errors are reported and dropped; nothing here retries the snapshot.
     */
    private static void onRecordingsSyncError(Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
    }

    /**
     * Same asynchronous pattern as the recordings entry point, applied to the tags collection.
     */
    static void handleTagsSnapshot(@NonNull QuerySnapshot querySnapshot,
                                   @NonNull Values values) {
        Timber.tag(TAG).d("handleUpdatedTagQuerySnapshot");

        Single.fromCallable(() -> processTagsSnapshot(querySnapshot, values))
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe((result) -> onTagsSyncDone(result),
                        (throwable) -> onTagsSyncError(throwable));
    }

    private static Boolean processTagsSnapshot(@NonNull QuerySnapshot querySnapshot,
                                               @NonNull Values values) throws Exception {
        return processTagChangesIfValid(querySnapshot, values);
    }

    private static void onTagsSyncDone(Boolean result) throws Exception {
        logResult();
    }

    private static void onTagsSyncError(Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
    }

    /**
     * Same asynchronous pattern as the recordings entry point, applied to the history collection.
     */
    static void handleHistorySnapshot(@NonNull QuerySnapshot querySnapshot,
                                   @NonNull Values values) {
        Timber.tag(TAG).d("handleHistoryQuerySnapshot");

        Single.fromCallable(() -> processHistorySnapshot(querySnapshot, values))
                .compose(RxHelper.applyIoSingleSchedulers())
                .subscribe((result) -> onHistorySyncDone(result),
                        (throwable) -> onHistorySyncError(throwable));
    }

    private static Boolean processHistorySnapshot(@NonNull QuerySnapshot querySnapshot,
                                               @NonNull Values values) throws Exception {
        return processHistoryChangesIfValid(querySnapshot, values);
    }

    private static void onHistorySyncDone(Boolean result) throws Exception {
        logResult();
    }

    private static void onHistorySyncError(Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
    }

    /**
     * A null or empty snapshot is skipped; the method returns false in every case, so the value
     * tells the subscriber nothing about what was applied.
     */
    private static Boolean processRecordingChangesIfValid(QuerySnapshot querySnapshot, @NonNull Values values) throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("handleUpdateDocumentChangeIfValid");
        if (querySnapshot != null && !querySnapshot.isEmpty()) {
            handleRecordingChanges(querySnapshot, values);
        }

        return false;
    }

    private static void logResult() {
        Timber.tag(TAG).i("Result!");
    }

    /**
     * Only ADDED and MODIFIED changes are applied, and both go through the same document handler;
     * REMOVED has no case, so it leaves local data untouched, while history items of type 0 are
     * what call the recording delete handling.
     */
    private static void handleRecordingChanges(QuerySnapshot querySnapshot, Values values) throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("handleUpdateDocumentChange");
        boolean needToRewind = false;

        for (DocumentChange dc : querySnapshot.getDocumentChanges()) {
            // hasPendingWrites is true when the snapshot reflects a write made on this device that
            // the server has not yet acknowledged; such changes are skipped so the device's own
            // edits are not copied back over the local data.
            if (!dc.getDocument().getMetadata().hasPendingWrites()) {
                Timber.tag(TAG).i("Not local");
                switch (dc.getType()) {
                    case ADDED:
                        handleRecordingAdded(dc);
                        needToRewind = true;
                        break;
                    case MODIFIED:
                        handleRecordingModified(dc);
                        needToRewind = true;
                        break;
                }
            } else {
                Timber.tag(TAG).i("Local, not handling");
            }
        }

        // The rewind happens once per snapshot, after the loop, and only if at least one change
        // was applied. Example: one ADDED change plus two pending-write changes rewinds once; a
        // snapshot made only of pending-write changes rewinds nothing.
        if (needToRewind) {
            FirestoreSyncPreferences.rewindReferenceTime(values);
        }
    }

    /**
     * Returns false whether or not tag changes were applied; a null or empty snapshot is skipped.
     */
    @NonNull
    private static Boolean processTagChangesIfValid(QuerySnapshot querySnapshot, @NonNull Values values) throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("handleTagCollectionChangeIfValid");
        if (querySnapshot != null && !querySnapshot.isEmpty()) {
            handleTagChanges(querySnapshot, values);

        }
        return false;
    }

    /**
     * Returns false whether or not history changes were applied; a null or empty snapshot is
     * skipped.
     */
    @NonNull
    private static Boolean processHistoryChangesIfValid(QuerySnapshot querySnapshot, @NonNull Values values) throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("handleHistoryDocumentChangeIfValid");
        if (querySnapshot != null && !querySnapshot.isEmpty()) {
            handleHistoryChanges(querySnapshot, values);

        }
        return false;
    }

    /**
     * ADDED and MODIFIED share one path: the document is mapped to a Tag, marked as inserted to
     * cloud and upserted by primary key, each tag in its own transaction. The tag updated time is
     * written after every tag, so after the loop it holds the value of the last tag processed.
     * Example: changes stamped 300 then 200 leave 200.
     */
    private static void handleTagChanges(QuerySnapshot querySnapshot, Values values) throws ExecutionException,
            InterruptedException {
        Timber.tag(TAG).d("handleTagCollectionChange");

        for (DocumentChange dc : querySnapshot.getDocumentChanges()) {

            if (!dc.getDocument().getMetadata().hasPendingWrites()) {
                Timber.tag(TAG).i("Not local");

                switch (dc.getType()) {
                    case ADDED:
                    case MODIFIED:

                        Tag tag = dc.getDocument().toObject(Tag.class);
                        tag.setInsertedToCloud(1);
                        if (tag != null) {
                            // try-with-resources closes the Realm instance even when the commit
                            // throws.
                            try (Realm realm = Realm.getDefaultInstance()) {
                                realm.beginTransaction();
                                realm.copyToRealmOrUpdate(tag);
                                realm.commitTransaction();
                            }
                            TagPreferences.setTagUpdatedTime(values, tag.getUpdated());
                        }
                        break;
                }
            } else {
                Timber.tag(TAG).i("Local, not handling");
            }

        }
    }

    /**
     * Only ADDED history documents are acted on; modified or removed history documents are
     * ignored.
     */
    private static void handleHistoryChanges(QuerySnapshot querySnapshot, Values values) throws ExecutionException,
            InterruptedException {
        Timber.tag(TAG).d("handleHistoryDocumentChange");

        for (DocumentChange dc : querySnapshot.getDocumentChanges()) {
            if (!dc.getDocument().getMetadata().hasPendingWrites()) {
                Timber.tag(TAG).i("Not local");

                switch (dc.getType()) {
                    case ADDED:
                        handleHistoryAdded(dc, values);
                        break;
                }
            } else {
                Timber.tag(TAG).i("Local, not handling");
            }

        }
    }

    /**
     * Both the recording and the tag branch set the recording delete reference time from the
     * item's timestamp, so tag history items move that time too; any other item type is ignored
     * and leaves the reference time unchanged.
     */
    private static void handleHistoryAdded(DocumentChange dc, @NonNull Values values) {
        Timber.tag(TAG).d("handleHistoryDocumentChange_addedFound");
        if(dc.getDocument() != null) {
            HistoryItem historyItem = dc.getDocument().toObject(HistoryItem.class);

            switch (historyItem.getItemType()) {
                // Recording history item
                case 0:
                    RecordingDeleteManager.handleDeleteDocumentChange(historyItem.getItemId());
                    RecordingDeleteManager.setDeleteReferenceTime(values, historyItem.getTimestamp());
                    break;
                // Tag history item
                case 1:
                    GlobalTagsManager.removeTagSyncFromHistory(historyItem.getItemId());
                    RecordingDeleteManager.setDeleteReferenceTime(values, historyItem.getTimestamp());
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * ADDED and MODIFIED end in the same handler, so a recording is treated identically whichever
     * way it arrives.
     */
    private static void handleRecordingAdded(DocumentChange dc) throws ExecutionException, InterruptedException {
        Timber.tag(TAG).i("handleRecordingAdded documentChange:%s", dc);
        handleRecordingDocument(dc.getDocument());
    }

    /**
     * Maps the document to a Recording, sets upload status 5 and inserted-to-cloud 1, then looks
     * for a local copy by id. With a local copy, per-part updates run only when the overall
     * updated stamps differ. Example: local 1000 and cloud 1000 does nothing; cloud 1200 goes to
     * updateRecordingIfNeeded. Without a local copy, the recording is created from the document.
     */
    @WorkerThread
    private static void handleRecordingDocument(DocumentSnapshot recordingDoc) throws ExecutionException,
            InterruptedException {
        Timber.tag(TAG).d("handleChangeWithCheck recordingDoc:%s", recordingDoc.toString());

        Recording cloudRecording = recordingDoc.toObject(Recording.class);
        // Set the upload status and mark the recording as inserted to cloud
        if (cloudRecording != null) {
            cloudRecording.setUploadStatus(5);
            cloudRecording.setInsertedToCloud(1);
        }
        Timber.tag(TAG).i("This is for id: %s", cloudRecording.getId());

        Recording localRecording = RecordingDataManager.loadRecordingById(cloudRecording.getId());
        if (localRecording != null) {
            // Umm. We already have a recording. Can we update it?
            if (cloudRecording.getUpdated() != localRecording.getUpdated()) {
                updateRecordingIfNeeded(recordingDoc, cloudRecording, localRecording);
            }
        } else {
            // Umm, this is a new recording. We don't have it in DB
            createRecordingFromCloud(recordingDoc, cloudRecording);
        }
    }

    /**
     * Each part is compared by its own stamp, and only the differing parts are refetched. Every
     * part update opens its own Realm and commits its own transaction, so a failure in a later
     * part leaves the earlier parts already stored.
     */
    @WorkerThread
    static void updateRecordingIfNeeded(DocumentSnapshot recordingDoc,
                                        @UnManaged Recording cloudRecording, @NonNull @UnManaged Recording localRecording)
            throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("checkAndUpdateRecordingIfNeeded for id:%s", cloudRecording.getId());
        // If we need to update the recording contents?
        if (shouldUpdateRecording(cloudRecording, localRecording)) {
            Timber.tag(TAG).i("We need to update the recording content");
            updateRecordingContentsOnly(recordingDoc, cloudRecording);
        }

        // Should we update the thumbnail?
        if (shouldUpdateThumbnail(cloudRecording, localRecording)) {
            Timber.tag(TAG).i("We need to update the thumbnail content");
            updateRecordingThumbnail(recordingDoc, cloudRecording.getId(),
                    cloudRecording.getUpdatedThumbnail());
        }

        // Should we update the highlights
        if(shouldUpdateHighlights(cloudRecording, localRecording)) {
            Timber.tag(TAG).i("We need to update the highlight content");
            updateRecordingHighlights(recordingDoc, cloudRecording.getId(),
                    cloudRecording.getUpdatedHighlights());
        }

        // Should we update the notes?
        if(shouldUpdateNotes(cloudRecording, localRecording)) {
            Timber.tag(TAG).i("We need to update the note content");
            updateRecordingNotes(recordingDoc, cloudRecording.getId(),
                    cloudRecording.getUpdatedNotes());
        }

        if(shouldUpdateImages(cloudRecording, localRecording)) {
            Timber.tag(TAG).i("We need to update the image content");
            updateRecordingImages(recordingDoc, cloudRecording.getId(),
                    cloudRecording.getUpdatedImages());
        }

        // The overall stamp is written only after every part update has returned. If one of them
        // threw, the local updated value keeps its old value, and the next snapshot of the same
        // document still differs and runs the comparison again.
        try (Realm realm = Realm.getDefaultInstance()) {
            Recording recording = RecordingDataManager.findRecordingById(realm,
                    cloudRecording.getId());
            realm.beginTransaction();
            recording.setUpdated(cloudRecording.getUpdated());
            realm.commitTransaction();
        }
    }

    /**
     * Copies the scalar fields of the cloud copy onto the managed local recording in one
     * transaction and rebuilds its tags from the document in that same transaction. Thumbnail,
     * highlights, notes, images, their stamps, the overall updated stamp and the upload status are
     * not touched here. Nothing happens when no valid local recording is found.
     */
    @WorkerThread
    static void updateRecordingContentsOnly(@NonNull DocumentSnapshot recordingDoc,
                                            @NonNull @UnManaged Recording cloudRecording) {
        Timber.tag(TAG).d("updateRecordingContentsOnly");
        try (Realm realm = Realm.getDefaultInstance()) {
            // Fetch the local copy of the recording from this realm
            Recording recording = RecordingDataManager.findRecordingById(realm,
                    cloudRecording.getId());
            // isValid rules out an object that was deleted or whose Realm has been closed; writing
            // to it would throw.
            if (recording != null && RealmObject.isValid(recording)) {
                realm.beginTransaction();

                // Update every attribute from the cloud copy
                recording.setDuration(cloudRecording.getDuration());
                recording.setLongitude(cloudRecording.getLongitude());
                recording.setLatitude(cloudRecording.getLatitude());
                recording.setLocality(cloudRecording.getLocality());
                recording.setAddress(cloudRecording.getAddress());
                recording.setMimeType(cloudRecording.getMimeType());

                recording.setCreated(cloudRecording.getCreated());
                recording.setUpdatedRecording(cloudRecording.getUpdatedRecording());
                recording.setTitle(cloudRecording.getTitle());
                recording.setUrl(cloudRecording.getUrl());
                recording.setDescription(cloudRecording.getDescription());
                recording.setTags(FirestoreTagsManager.getTagsFromDocumentSnapshot(
                        recordingDoc, realm));

                recording.setPausedAt(cloudRecording.getPausedAt());
                recording.setSize(cloudRecording.getSize());
                recording.setAudioShareUrl(cloudRecording.getAudioShareUrl());
                recording.setPassword(cloudRecording.getPassword());
                recording.setBucketName(cloudRecording.getBucketName());
                recording.setAudioFilePathOnBucket(cloudRecording.getAudioFilePathOnBucket());
                recording.setIsRecordingComplete(cloudRecording.getIsRecordingComplete());

                recording.setInsertedToCloud(1);
                recording.setM4aEncodingFixedServer(cloudRecording.getM4aEncodingFixedServer());
                recording.setM4aFixedUrl(cloudRecording.getM4aFixedUrl());
                recording.setImported(cloudRecording.getImported());

                realm.commitTransaction();

                Timber.tag(TAG).i("Updated the recording");
            }
        }
    }

    /**
     * Replaces the whole highlight list with the subcollection contents, ordered by start time, so
     * an empty subcollection clears it. A negative timeStamp leaves updatedHighlights as it is:
     * creation paths pass -1, updates pass the cloud stamp.
     */
    @WorkerThread
    static void updateRecordingHighlights(@NonNull DocumentSnapshot recordingDoc,
                                          @NonNull String recordingId, long timeStamp) throws
            ExecutionException, InterruptedException {
        Timber.tag(TAG).d("updateRecordingHighlightsContentsOnly");
        try (Realm realm = Realm.getDefaultInstance()) {
            // The highlights are fetched and copied to realm before this transaction starts;
            // getHighlightsSync begins and commits its own transactions, like getImagesSync.
            Recording recording = RecordingDataManager.findRecordingById(realm,
                    recordingId);
            // UpdateHighlights
            RealmList<Highlight> realmHighlights = getHighlightsSync(recordingDoc, realm);
            realm.beginTransaction();
            recording.setHighlights(realmHighlights);
            // Zero counts as a real stamp; only negative values skip the write.
            if(timeStamp >= 0) {
                recording.setUpdatedHighlights(timeStamp);
            }

            realm.commitTransaction();
        }
    }

    /**
     * Replaces the whole image list with the Images subcollection in position order; a negative
     * timeStamp keeps the stored updatedImages.
     */
    @WorkerThread
    static void updateRecordingImages(@NonNull DocumentSnapshot recordingDoc,
                                      @NonNull String recordingId, long timeStamp) throws
            ExecutionException, InterruptedException {

        Timber.tag(TAG).d("updateRecordingImagesContentsOnly for recordingId:%s", recordingId);

        // The images are fetched and copied to realm before this transaction starts
        try(Realm realm = Realm.getDefaultInstance()) {
            Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
            RealmList<Image> realmImages = getImagesSync(recordingDoc, realm);
            realm.beginTransaction();
            recording.setImages(realmImages);
            if(timeStamp >= 0) {
                recording.setUpdatedImages(timeStamp);
            }
            realm.commitTransaction();
        }

    }

    /**
     * Fetches the single thumbnail document and upserts it inside the transaction; a negative
     * timeStamp keeps the stored updatedThumbnail.
     */
    @WorkerThread
    static void updateRecordingThumbnail(@NonNull DocumentSnapshot recordingDoc,
                                         @NonNull String recordingId, long timeStamp) throws
            ExecutionException, InterruptedException {
        Timber.tag(TAG).d("updateRecordingThumbnailContentsOnly");
        try (Realm realm = Realm.getDefaultInstance()) {
            Recording recording = RecordingDataManager.findRecordingById(realm,
                    recordingId);

            // UpdateThumbnail
            Image thumbnail = getThumbnailSync(recordingDoc, realm);
            realm.beginTransaction();
            // When no thumbnail document exists, the old thumbnail stays, but the stamp is still
            // written when timeStamp is zero or more. A later comparison then matches, and nothing
            // is refetched until the cloud stamp changes again.
            if(thumbnail != null) {
                recording.setThumbnail(realm.copyToRealmOrUpdate(thumbnail));
            }
            if(timeStamp >= 0) {
                recording.setUpdatedThumbnail(timeStamp);
            }
            realm.commitTransaction();
        }
    }

    /**
     * Replaces the whole note list with the Notes subcollection in position order; a negative
     * timeStamp keeps the stored updatedNotes.
     */
    @WorkerThread
    static void updateRecordingNotes(@NonNull DocumentSnapshot recordingDoc,
                                     @NonNull String recordingId, long timeStamp) throws
            ExecutionException, InterruptedException {

        Timber.tag(TAG).d("updateRecordingNotesContentsOnly");
        try(Realm realm = Realm.getDefaultInstance()) {
            Recording recording = RecordingDataManager.findRecordingById(realm,
                    recordingId);

            //Update the notes
            RealmList<Note> realmNotes = getNotesSync(recordingDoc, realm);
            realm.beginTransaction();
            recording.setNotes(realmNotes);

            if(timeStamp >= 0) {
                recording.setUpdatedNotes(timeStamp);
            }

            realm.commitTransaction();
        }

    }

    /**
     * Sets upload status 5 and inserted-to-cloud 1 again, so callers other than
     * handleRecordingDocument also get them. The insert runs through executeTransaction, which
     * commits, or cancels when the lambda throws. The recording is then reloaded; if it is not
     * found, no parts or tags are added.
     */
    @WorkerThread
    static void createRecordingFromCloud(@NonNull DocumentSnapshot recordingDoc,
                                         @NonNull @UnManaged Recording cloudRecording)
            throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("createNewRecordingLocallyBasedOnCloudDocumentSnapshot");

        Timber.tag(TAG).i("creating a new recording based on the cloud document snapshot for id:%s",
                cloudRecording.getId());

        try (Realm realm = Realm.getDefaultInstance()) {
            cloudRecording.setUploadStatus(5);
            cloudRecording.setInsertedToCloud(1);
            // First insert the recording
            realm.executeTransaction(txRealm -> insertRecordingInRealm(cloudRecording, txRealm));
        }

        Recording localRecording = RecordingDataManager.loadRecordingById(cloudRecording.getId());
        if(localRecording != null) {
            Timber.tag(TAG).i("Now inserting highlights, images, thumbnail and notes");
            // -1 keeps the part stamps that came with the cloud document, so later comparisons
            // treat them as current. Tags are set last.
            updateRecordingThumbnail(recordingDoc, localRecording.getId(), -1);
            updateRecordingHighlights(recordingDoc, localRecording.getId(), -1);
            updateRecordingNotes(recordingDoc, localRecording.getId(), -1);
            updateRecordingImages(recordingDoc, localRecording.getId(), -1);
            // A fresh instance is opened because the one used for the insert was closed when its
            // try block ended.
            try (Realm realm = Realm.getDefaultInstance()) {
                updateTagsInRecording(recordingDoc, cloudRecording, realm);
            }
        }
    }

    /**
     * Upserts by primary key; the managed copy that is returned goes unused. It must run inside a
     * transaction, which executeTransaction provides.
     */
    private static void insertRecordingInRealm(@NonNull @UnManaged Recording cloudRecording, Realm realm) {
        Recording recording = realm.copyToRealmOrUpdate(cloudRecording);
    }

    /**
     * Takes the caller's Realm, which must not already be in a transaction because one is begun
     * here. When a local copy exists, its upload and download metadata are moved onto the cloud
     * copy so the upsert keeps them; only a recording with no local copy gets upload status 5.
     */
    @WorkerThread
    public static void createNewRecordingLocally(@NonNull DocumentSnapshot recordingDoc,
                                                 @NonNull @UnManaged Recording cloudRecording,
                                                 @NonNull Realm realm)
            throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("createNewRecordingLocallyBasedOnCloudDocumentSnapshot");

        Timber.tag(TAG).i("creating a new recording based on the cloud document snapshot for id:%s",
                cloudRecording.getId());

        // The transaction is opened before the lookup, so the read and the upsert see the same
        // state.
        realm.beginTransaction();


        // Before we overwrite, take the metadata
        Recording localRecording = RecordingDataManager.copyRecordingById(realm,
                cloudRecording.getId());
        if (localRecording != null) {
            cloudRecording.setUploadMetadata(localRecording.getUploadMetadata());
            cloudRecording.setDownloadMetadata(localRecording.getDownloadMetadata());
        } else {
            cloudRecording.setUploadStatus(5);
        }
        cloudRecording.setInsertedToCloud(1);
        Recording recording = realm.copyToRealmOrUpdate(cloudRecording);

        realm.commitTransaction();
        // This has to come after the commit: the part updates open their own transactions, and
        // Realm does not allow nested transactions on one thread.
        addAdditionalMetadata(recordingDoc, cloudRecording, realm);

    }

    /**
     * Adds thumbnail, highlights, notes and images with -1 so the stamps that came with the
     * document are kept, then sets tags using the caller's Realm; does nothing if the recording
     * cannot be loaded.
     */
    static void addAdditionalMetadata(@NonNull DocumentSnapshot recordingDoc,
                                      @NonNull @UnManaged Recording cloudRecording,
                                      @NonNull Realm realm)
            throws ExecutionException, InterruptedException {

        Timber.tag(TAG).d("addAdditionalMetadataToTheRecording");
        // Now fetch the recording, just to be safe.
        Recording localRecording = RecordingDataManager.loadRecordingById(cloudRecording.getId());
        if (localRecording != null) {
            Timber.tag(TAG).i("Now inserting highlights, images, thumbnail, notes and tags");
            updateRecordingThumbnail(recordingDoc, localRecording.getId(), -1);
            updateRecordingHighlights(recordingDoc, localRecording.getId(), -1);
            updateRecordingNotes(recordingDoc, localRecording.getId(), -1);
            updateRecordingImages(recordingDoc, localRecording.getId(), -1);

            updateTagsInRecording(recordingDoc, cloudRecording, realm);
        }
    }

    /**
     * Resolves the document's tags against the given Realm and replaces the recording's tag list
     * in one transaction. The Realm must not be in a transaction, and the recording is expected to
     * exist already.
     */
    static void updateTagsInRecording(@NonNull DocumentSnapshot recordingDoc,
                                      @NonNull @UnManaged Recording cloudRecording,
                                      @NonNull Realm realm) {
        Timber.tag(TAG).d("updateTagsInRecording");

        Recording recording = RecordingDataManager.findRecordingById(realm,
                cloudRecording.getId());
        realm.beginTransaction();
        recording.setTags(FirestoreTagsManager.getTagsFromDocumentSnapshot(
                recordingDoc, realm));
        realm.commitTransaction();
    }

    /**
     * Uses inequality, not ordering, so an older cloud stamp also triggers an update. Example:
     * local 500 and cloud 400 gives true. A null local copy always gives true.
     */
    private static boolean shouldUpdateRecording(@NonNull @UnManaged Recording cloudRecording,
                                                 @Nullable @UnManaged Recording localRecording) {
        Timber.tag(TAG).d("shouldWeUpdateThisRecording");
        return (localRecording == null ||
                cloudRecording.getUpdatedRecording() != localRecording.getUpdatedRecording());
    }

    /**
     * Same inequality rule, applied to the images stamp.
     */
    private static boolean shouldUpdateImages(@NonNull @UnManaged Recording cloudRecording,
                                              @Nullable @UnManaged Recording localRecording) {
        Timber.tag(TAG).d("shouldWeUpdateThisRecordingImages");
        return (localRecording == null ||
                cloudRecording.getUpdatedImages() != localRecording.getUpdatedImages());
    }

    /**
     * Same inequality rule, applied to the thumbnail stamp.
     */
    private static boolean shouldUpdateThumbnail(@NonNull @UnManaged Recording cloudRecording,
                                                 @Nullable @UnManaged Recording localRecording) {
        Timber.tag(TAG).d("shouldWeUpdateThisRecordingThumbnail");
        return (localRecording == null ||
                cloudRecording.getUpdatedThumbnail() != localRecording.getUpdatedThumbnail());
    }

    /**
     * Same inequality rule, applied to the notes stamp.
     */
    private static boolean shouldUpdateNotes(@NonNull @UnManaged Recording cloudRecording,
                                             @Nullable @UnManaged Recording localRecording) {
        Timber.tag(TAG).d("shouldWeUpdateThisRecordingNotes");
        return (localRecording == null ||
                cloudRecording.getUpdatedNotes() != localRecording.getUpdatedNotes());
    }

    /**
     * Same inequality rule, applied to the highlights stamp.
     */
    private static boolean shouldUpdateHighlights(@NonNull @UnManaged Recording cloudRecording,
                                                  @Nullable @UnManaged Recording localRecording) {
        Timber.tag(TAG).d("shouldWeUpdateThisRecordingHighlights");
        return (localRecording == null ||
                cloudRecording.getUpdatedHighlights() != localRecording.getUpdatedHighlights());
    }

    @WorkerThread
    private static void handleRecordingModified(DocumentChange dc) throws ExecutionException, InterruptedException {
        Timber.tag(TAG).d("handleRecordingModified");
        handleRecordingDocument(dc.getDocument());
    }

    /**
     * Blocks until the Highlights subcollection, sorted by startTimeInRecording ascending, is
     * fetched. Each existing document is upserted in its own transaction, and the managed copy is
     * appended, so the list keeps query order. The Realm must not be in a transaction when this is
     * called, which is why callers fetch before calling beginTransaction.
     */
    @NonNull
    @WorkerThread
    private static RealmList<Highlight> getHighlightsSync(DocumentSnapshot recordingDoc, Realm realm) throws
            ExecutionException,
            InterruptedException {
        Timber.tag(TAG).d("getHighlightsSync");
        // Tasks.await blocks the current thread and throws ExecutionException if the query fails;
        // it must not be called on the main thread.
        QuerySnapshot highlightSnapshots = Tasks.await(recordingDoc.getReference().collection("Highlights")
                .orderBy("startTimeInRecording", Query.Direction.ASCENDING).get());

        RealmList<Highlight> highlights = new RealmList<>();
        for (DocumentSnapshot document : highlightSnapshots.getDocuments()) {
            if (document.exists()) {
                Highlight h = document.toObject(Highlight.class);
                realm.beginTransaction();
                highlights.add(realm.copyToRealmOrUpdate(h));
                realm.commitTransaction();
            }
        }
        return highlights;
    }

    /**
     * Same blocking fetch, here of the Images subcollection sorted by positionInRecording. Each
     * image gets upload status 5 and goes through FirestoreSyncHelper's local-existence check,
     * outside any transaction, before it is upserted.
     */
    @NonNull
    @WorkerThread
    private static RealmList<Image> getImagesSync(@NonNull DocumentSnapshot recordingDoc,
                                                  @NonNull Realm realm)
            throws
            ExecutionException,
            InterruptedException {
        Timber.tag(TAG).d("getImagesSync");
        QuerySnapshot imageSnapshots = Tasks.await(recordingDoc.getReference().collection("Images")
                .orderBy("positionInRecording", Query.Direction.ASCENDING).get());
        RealmList<Image> images = new RealmList<>();
        for (DocumentSnapshot snapshot : imageSnapshots.getDocuments()) {
            if (snapshot.exists()) {
                Image image = snapshot.toObject(Image.class);
                Timber.tag(TAG).d("Handling image with id:%s, url:%s, filepath:%s", image.getId(),
                        image.getUrl(), image.getFilePath());
                image.setUploadStatus(5);
                FirestoreSyncHelper.checkImageExistenceLocallyAndUpdateUDMetadata(image, realm);

                realm.beginTransaction();
                images.add(realm.copyToRealmOrUpdate(image));
                realm.commitTransaction();
            }
        }
        Timber.tag(TAG).i("Got all the images");
        return images;
    }

    /**
     * Reads the single document named Thumbnail in the Thumbnail subcollection and returns an
     * unmanaged Image; the caller copies it into Realm within its own transaction. Returns null
     * when the document does not exist.
     */
    @Nullable
    @WorkerThread
    @UnManaged
    private static Image getThumbnailSync(DocumentSnapshot recordingDoc, Realm realm) throws ExecutionException,
            InterruptedException {
        Timber.tag(TAG).d("getThumbnailSync");
        DocumentSnapshot thumbnailDoc  = Tasks.await(recordingDoc.getReference()
                .collection("Thumbnail").document("Thumbnail").get());
        if(thumbnailDoc.exists()) {
            Image image = thumbnailDoc.toObject(Image.class);
            image.setUploadStatus(5);
            FirestoreSyncHelper.checkImageExistenceLocallyAndUpdateUDMetadata(image, realm);
            return image;
        } else {
            return null;
        }
    }

    /**
     * Same pattern as highlights, with the Notes subcollection sorted by positionInRecording; an
     * empty result clears the notes on the recording.
     */
    @NonNull
    @WorkerThread
    private static RealmList<Note> getNotesSync(DocumentSnapshot recordingDoc, Realm realm) throws
            ExecutionException,
            InterruptedException {
        Timber.tag(TAG).d("getNoteSync");
        QuerySnapshot noteSnapshots = Tasks.await(recordingDoc.getReference().collection("Notes")
                .orderBy("positionInRecording", Query.Direction.ASCENDING).get());
        RealmList<Note> noteRealmList = new RealmList<>();
        for (DocumentSnapshot document : noteSnapshots.getDocuments()) {
            if (document.exists()) {
                Note note = document.toObject(Note.class);
                realm.beginTransaction();
                noteRealmList.add(realm.copyToRealmOrUpdate(note));
                realm.commitTransaction();
            }
        }
        return noteRealmList;
    }
}
