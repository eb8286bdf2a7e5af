package com.belnelio.recorder.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;
import com.belnelio.schema.tag.Tag;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

/**
 * Central storage manager to get recordings and other things from local db and firestore.
 */
public class RecordingDataManager {

    private static final String TAG = "RecordingDataManager";

    /**
     * Update a recording in firestore with the given map.
     *
     * @param recordingId The recording id that has to be updated.
     * @param map         The map with all the operations performed.
     */
    @WorkerThread
    public static void updateRecordingToFirestore(@NonNull @UnManaged String recordingId,
                                          @Nullable Map<String, Object> map)
            throws ExecutionException, InterruptedException {

        Timber.tag(TAG).d("updateRecordingToFirestore");

        if (map != null) {

            Timber.tag(TAG).i("updating...");

            // Only a null map skips the write; an empty map is still sent to Firestore.
            Task<Void> taskSet = FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId())
                    .document(recordingId)
                    .update(map);

            // Blocks the calling thread until the write finishes, so this must not run on the main
            // thread. A failed write comes back as ExecutionException and an interrupted wait as
            // InterruptedException; neither is caught here.
            Tasks.await(taskSet);
        }
    }



    /*
     * RECORDINGS
     */

    /**
     * Find a recording. Also works in transactions.
     * Managed, requires a realm transaction.
     */
    @Nullable
    @Managed
    public static Recording findRecordingById(@NonNull Realm realm,
                                                @NonNull String recordingId) {
        return realm.where(Recording.class)
                .equalTo("id", recordingId)
                .findFirst();
    }

    /**
     * Load a recording.
     * Not managed, does not require a realm transaction.
     *
     * @return A copy of the recording if found, null otherwise
     */
    @Nullable
    @UnManaged
    public static Recording loadRecordingById(@NonNull String recordingId) {
        // The realm is closed when this block exits, so only a value that outlives it may be
        // returned. The result is null when no recording has this id.
        try (Realm realm = Realm.getDefaultInstance()) {
            final Recording recording = realm.where(Recording.class)
                    .equalTo("id", recordingId)
                    .findFirst();
            // Copy and return it!
            return recording != null ? realm.copyFromRealm(recording) : null;
        }
    }

    /**
     * Copy a recording
     * Not managed, does not require a realm transaction.
     *
     * @return A copy of the recording if found, null otherwise
     */
    @Nullable
    @UnManaged
    public static Recording copyRecordingById(@NonNull Realm realm, @NonNull String recordingId) {
        // The caller owns the realm and must keep it open for this call; the result is null when
        // no recording has this id.
        final Recording recording = realm.where(Recording.class)
                .equalTo("id", recordingId).findFirst();
        // Copy and return it!
        return recording != null ? realm.copyFromRealm(recording) : null;
    }

    /**
     * Query for all recordings given the id
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Recording> queryRecordingsById(@NonNull Realm realm,
                                                                        @NonNull String recordingId) {
        return realm.where(Recording.class)
                .equalTo("id", recordingId)
                .findAll();
    }

    /**
     * Query for all recordings.
     * Unmanaged.
     */
    public static RealmResults<Recording> queryAllRecordings(final Realm realm) {
        return realm.where(Recording.class)
                .findAll();
    }

    /**
     * Query for all recordings that have not been inserted to cloud.
     * Unmanaged.
     */
    public static RealmResults<Recording> queryRecordingsNotInsertedToCloud(final Realm realm) {
        // The cloud flag is stored as an integer, and 0 marks a recording not yet inserted.
        return realm.where(Recording.class)
                .equalTo("insertedToCloud", 0) // integer!
                .findAll();
    }


    /**
     * Query for all recordings in descending order.
     * Unmanaged.
     */
    public static RealmResults<Recording> queryRecordingsNewestFirst(@NonNull Realm realm) {
        return realm.where(Recording.class)
                .findAll()
                .sort("created", Sort.DESCENDING);
    }

    /**
     * Find the latest recording.
     * Managed, requires a realm transaction
     */
    @Nullable
    @Managed
    public static Recording findLatestRecording(@NonNull Realm realm) {
        final RealmResults<Recording> queryResults = queryRecordingsNewestFirst(realm);      // First is the latest one
        // The result is null for an empty table. A match stays tied to the caller's realm, so it
        // is only usable while that realm is open.
        return queryResults != null && queryResults.size() > 0 ? queryResults.get(0) : null;
    }

    /**
     * Query the latest recording.
     * Unmanaged.
     */
    @Nullable
    @UnManaged
    public static Recording loadLatestRecording() {
        // The realm is closed after this block, so the latest recording is copied out before
        // returning; the result is null when there are no recordings.
        try (Realm realm = Realm.getDefaultInstance()) {
            final Recording result = findLatestRecording(realm);
            // Copy out of realm
            return result != null ? realm.copyFromRealm(result) : null;
        }
    }

    /**
     * Query all the highlights for a recording.
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Highlight> queryHighlightsOfRecording(@NonNull Realm realm,
                                                                      @NonNull String recordingId) {
        // Find the parent recording.
        Recording recording = findRecordingById(realm, recordingId);
        // A missing recording gives null, not an empty result, so callers must check for null.
        if (recording != null) {
            // Return in ascending order of start time
            return recording.getHighlights()
                    .sort("startTimeInRecording", Sort.ASCENDING);
        }
        return null;
    }

    /**
     * Query all the highlights for a recording.
     * Unmanaged.
     */
    @UnManaged
    public static List<Highlight> loadHighlightsOfRecording(String recordingId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Recording recording = realm.where(Recording.class).equalTo("id", recordingId).findFirst();
            // Unlike queryHighlightsOfRecording, a missing recording or list gives an empty list,
            // never null.
            if (recording == null || recording.getHighlights() == null) {
                return Collections.emptyList();
            }
            return realm.copyFromRealm(recording.getHighlights());
        }
    }

    /**
     * Query all the images of the given recording.
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Image> queryImagesOfRecording(@NonNull Realm realm,
                                                               @NonNull String recordingId) {
        // Find the parent recording.
        Recording recording = findRecordingById(realm, recordingId);
        // A missing recording gives null, not an empty result.
        if (recording != null) {
            // Return in ascending order of position
            return recording.getImages()
                    .sort("positionInRecording", Sort.ASCENDING);
        }
        return null;
    }

    /**
     * Query all the images of the given recording.
     * Unmanaged.
     */
    @UnManaged
    public static List<Image> loadImagesOfRecording(String recordingId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Recording recording = realm.where(Recording.class).equalTo("id", recordingId).findFirst();
            // A missing recording or image list gives an empty list, never null.
            if (recording == null || recording.getImages() == null) {
                return Collections.emptyList();
            }
            return realm.copyFromRealm(recording.getImages());
        }
    }

    /**
     * Query all the notes of a recording.
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Note> queryNotesOfRecording(@NonNull Realm realm,
                                                             @NonNull String recordingId) {
        // Find the parent recording.
        Recording recording = findRecordingById(realm, recordingId);
        // A missing recording gives null, not an empty result.
        if (recording != null) {
            // Return in ascending order of position
            return recording.getNotes()
                    .sort("positionInRecording", Sort.ASCENDING);
        }
        return null;
    }

    /**
     * Query all the notes for a recording.
     * Unmanaged.
     */
    @UnManaged
    public static List<Note> loadNotesOfRecording(String recordingId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            Recording recording = realm.where(Recording.class).equalTo("id", recordingId).findFirst();
            // A missing recording or note list gives an empty list, never null.
            if (recording == null || recording.getNotes() == null) {
                return Collections.emptyList();
            }
            return realm.copyFromRealm(recording.getNotes());
        }
    }


    /*
     * HIGHLIGHTS
     */

    /**
     * Find a highlight given its id.
     * Managed, requires a realm transaction
     */
    @Nullable
    @Managed
    public static Highlight findHighlightById(@NonNull Realm realm, @NonNull String highlightId) {
        return realm.where(Highlight.class)
                .equalTo("id", highlightId)
                .findFirst();
    }

    /**
     * Copy a highlight.
     * Unmanaged.
     */
    @Nullable
    @UnManaged
    public static Highlight copyHighlightById(@NonNull Realm realm, @NonNull String highlightId) {
        final Highlight highlight = realm.where(Highlight.class)
                .equalTo("id", highlightId)
                .findFirst();

        // The result is null when no highlight has this id or when the extra check on the found
        // object fails.
        if (highlight != null && RealmObject.isValid(highlight)) {
            return realm.copyFromRealm(highlight);
        }
        return null;
    }

    /**
     * Query for all highlights with the given id (Primary key). We know there will be only
     * one; but just to be sure.
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Highlight> queryHighlightsById(@NonNull Realm realm,
                                                                    @NonNull String highlightId) {
        return realm.where(Highlight.class)
                .equalTo("id", highlightId)
                .findAll();
    }

    /**
     * Query for all highlights.
     * Unmanaged.
     */
    public static RealmResults<Highlight> queryAllHighlights(final Realm realm) {
        return realm.where(Highlight.class)
                .findAll();
    }


    /*
     * NOTES
     */

    /**
     * Find a note by its id.
     * Managed, requires a realm transaction.
     */
    @Nullable
    @Managed
    public static Note findNoteById(@NonNull Realm realm, @NonNull String noteId) {
        return realm.where(Note.class)
                .equalTo("id", noteId)
                .findFirst();
    }

    /**
     * Copy a Note.
     * Unmanaged.
     */
    @Nullable
    @UnManaged
    public static Note copyNoteById(@NonNull Realm realm, @NonNull String noteId) {
        final Note note = realm.where(Note.class)
                .equalTo("id", noteId)
                .findFirst();
        // The result is null when no note matches or the check on the found object fails.
        if (note != null && RealmObject.isValid(note)) return realm.copyFromRealm(note);
        return null;
    }

    /**
     * Query for all the notes with the given id.
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Note> queryNotesById(@NonNull Realm realm,
                                                      @NonNull String noteId) {
        return realm.where(Note.class)
                .equalTo("id", noteId)
                .findAll();
    }

    /**
     * Query for all notes.
     * Unmanaged.
     */
    public static RealmResults<Note> queryAllNotes(final Realm realm) {
        return realm.where(Note.class)
                .findAll();
    }


    /*
     * IMAGES
     */

    /**
     * Find an image by its id.
     * Managed, needs a transaction.
     */
    @Nullable
    @Managed
    public static Image findImageById(@NonNull Realm realm, @NonNull String imageId) {
        return realm.where(Image.class)
                .equalTo("id", imageId)
                .findFirst();
    }

    /**
     * Load an image by its id.
     * Not managed, does not require a realm transaction.
     */
    @Nullable
    @UnManaged
    public static Image loadImageById(@NonNull String imageId) {
        try (Realm realm = Realm.getDefaultInstance()) {
            final Image image = realm.where(Image.class)
                    .equalTo("id", imageId)
                    .findFirst();

            // The realm closes when this block exits; the result is null when no image matches or
            // the check on it fails.
            if (image != null && RealmObject.isValid(image)) return realm.copyFromRealm(image);
            return null;
        }
    }

    /**
     * Copy an image by its id.
     * Unmanaged.
     */
    @Nullable
    @UnManaged
    public static Image copyImageById(@NonNull Realm realm, @NonNull String imageId) {
        final Image image = realm.where(Image.class)
                .equalTo("id", imageId)
                .findFirst();

        // The caller's realm must stay open for this call; the result is null when nothing
        // matches.
        if (image != null && RealmObject.isValid(image)) return realm.copyFromRealm(image);
        return null;
    }

    /**
     * Query for all images with the given id.
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Image> queryImagesById(@NonNull Realm realm,
                                                        @NonNull String imageId) {
        return realm.where(Image.class)
                .equalTo("id", imageId)
                .findAll();
    }

    /**
     * Query all images
     * Unmanaged.
     */
    public static RealmResults<Image> queryAllImages(final Realm realm) {
        return realm.where(Image.class)
                .findAll();
    }


    /*
     * TAGS
     */

    /**
     * Find a managed tag using the id given that is available.
     * Needs a transaction.
     */
    @Nullable
    @Managed
    public static Tag findTagById(@NonNull Realm realm, @NonNull String tagId) {
        return realm.where(Tag.class)
                .equalTo("id", tagId)
                .findFirst();
    }

    /**
     * Copy a tag using the the id given that is available.
     */
    @Nullable
    @UnManaged
    public static Tag copyTagById(@NonNull Realm realm, @NonNull String tagId) {
        final Tag tag = realm.where(Tag.class)
                .equalTo("id", tagId)
                .findFirst();

        // The result is null when no tag has this id or the check on the found tag fails.
        if (tag != null && RealmObject.isValid(tag)) return realm.copyFromRealm(tag);
        return null;
    }


    /**
     * Find a managed tag using the name given that is available.
     */
    @Managed()
    public static Tag findTagByName(@NonNull Realm realm, @NonNull String tagName) {
        // Several tags can share a name, and only one is returned here; queryTagsByName lists all
        // of them. The result is null when none match.
        return realm.where(Tag.class)
                .equalTo("name", tagName)
                .findFirst();
    }


    /**
     * Query for tags with the id
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Tag> queryTagsById(@NonNull Realm realm,
                                                    @NonNull String tagId) {
        return realm.where(Tag.class)
                .equalTo("id", tagId)
                .findAll();
    }


    /**
     * Query all tags with the given name and sort it by creation date.
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Tag> queryTagsByName(@NonNull Realm realm,
                                                      @NonNull String tagName) {
        // Sorted oldest first, so the first entry is the earliest tag created with this name.
        return realm.where(Tag.class)
                .equalTo("name", tagName)
                .sort("created", Sort.ASCENDING)
                .findAll();
    }


    /**
     * Query tags by both name and id.
     */
    @Nullable
    public static RealmResults<Tag> queryTagsByNameAndId(@NonNull Realm realm,
                                                           @NonNull String tagName,
                                                           @NonNull String tagIdFromFirestore) {
        // Both the name and the id must match, so a local tag whose id differs from the Firestore
        // id is not returned.
        return realm.where(Tag.class)
                .equalTo("name", tagName)
                .equalTo("id", tagIdFromFirestore)
                .findAll();
    }

    /**
     * Query all tags
     * Unmanaged.
     */
    @Nullable
    public static RealmResults<Tag> queryAllTags(final Realm realm) {
        return realm.where(Tag.class)
                .findAll();
    }


    /**
     * Query all tags that have not been inserted to the cloud
     */
    public static RealmResults<Tag> queryTagsNotInsertedToCloud(final Realm realm) {
        // Tags use the same integer flag as recordings: 0 means not yet inserted.
        return realm.where(Tag.class)
                .equalTo("insertedToCloud", 0)
                .findAll();
    }


    /**
     * Should the current recording be synced to the cloud
     */
    public static boolean shouldSyncRecording(@NonNull Values values,
                                                @NonNull Recording recording) {
        // Returns false for a recording that was never inserted to the cloud, even when sync is
        // on.
        return CloudPreferences.isCloudEnabled(values)
                && recording.hasBeenInsertedToCloud();
    }

    /**
     * Build the map of updates for a recording.
     */
    public static Map<String, Object> buildRecordingUpdateMap(@NonNull @UnManaged final Recording recording) {
        // A new map is built on each call, so updates from separate calls never mix.
        Map<String, Object> updateMap = new HashMap<>();

        // Both calls write into the same map; if neither adds an entry, the result is empty, and
        // an empty map is still written to Firestore.
        recording.mapOperations().putUpdated(updateMap);
        recording.mapOperations().putUpdatedRecording(updateMap);

        return updateMap;
    }

    public static void updateRecordingToFirestoreAsync(final @NonNull String recordingId,
                                                       final @NonNull Map<String, Object> recordingUpdateMap) throws ExecutionException, InterruptedException {
        // Runs the blocking update off the caller's thread so the UI is never held up by the
        // network wait. Success is ignored and any failure only goes to logException, so the
        // caller never learns whether the write happened.
        Completable.fromAction(() -> updateRecordingToFirestoreSync(recordingId,recordingUpdateMap) )
                .subscribeOn(Schedulers.newThread())

                // Main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RecordingDataManager::doNothing, RecordingDataManager::logException);
    }

    /**
     * Exists so the blocking update can be passed as a method reference to the Completable above.
     */
    private static void updateRecordingToFirestoreSync(@NonNull String recordingId, @NonNull Map recordingUpdateMap) throws Exception {
        RecordingDataManager.updateRecordingToFirestore(recordingId, recordingUpdateMap);
    }

    private static void logException(Throwable e) throws Exception {
        ExceptionUtils.reportException(e);
    }

    /**
     * Success callback for the fire-and-forget update; nothing else needs to happen once the write
     * completes.
     */
    private static void doNothing() throws Exception {
    }

    /**
     * Query all recordings that match this text
     */
    public static RealmResults<Recording> searchRecordings(Realm realm, String lowerCaseKeyword){
        // Matches the keyword in note content, title, locality, address, description or tag names.
        // The match ignores case, so the keyword need not be lowercase despite the parameter name.
        // Results are newest first.
        return realm.where(Recording.class)
                .contains("notes.content", lowerCaseKeyword, Case.INSENSITIVE)
                .or()
                .contains("title", lowerCaseKeyword, Case.INSENSITIVE)
                .or()
                .contains("locality",lowerCaseKeyword, Case.INSENSITIVE)
                .or()
                .contains("address",lowerCaseKeyword, Case.INSENSITIVE)
                .or()
                .contains("description",lowerCaseKeyword, Case.INSENSITIVE)
                .or()
                .contains("tags.name",lowerCaseKeyword, Case.INSENSITIVE)
                .sort("created", Sort.DESCENDING)
                .findAll();

    }

    /**
     * Query all recordings with the id in the tag
     */
    public static @Nullable RealmResults<Recording> queryRecordingsByTagId(Realm realm, String tagId) {
        // Tag ids are compared ignoring case, so ids differing only in letter case match the same
        // recordings.
        return realm.where(Recording.class)
                .equalTo("tags.id", tagId, Case.INSENSITIVE)
                .findAll();
    }
}
