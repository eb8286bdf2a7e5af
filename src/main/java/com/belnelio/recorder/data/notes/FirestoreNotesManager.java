package com.belnelio.recorder.data.notes;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Note;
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
 * Static helpers that sync the notes of a recording to Firestore. Adding, updating and deleting
 * notes each have an async version and a sync version.
 */
public class FirestoreNotesManager {

  // **************************************
  // Add
  // **************************************

  @WorkerThread
  static void addNoteToCloudIfNeeded(@NonNull Values values,
                                     @NonNull String recordingId,
                                     @NonNull @UnManaged Note note,
                                     @NonNull Realm realm,
                                     @NonNull Map<String, Object> updateRecordingMap) {
    // Syncs only when shouldSyncRecording accepts a fresh copy of the recording read from realm.
    // Otherwise the note stays in Realm only. The caller builds updateRecordingMap, and it is
    // passed through unchanged.
    Timber.tag("FirestoreNotesManager").d("addNoteToCloudIfNeeded");

    // add note to cloud if needed
    if (RecordingDataManager.shouldSyncRecording(values,
        RecordingDataManager.copyRecordingById(realm, recordingId))) {
      // This only starts the upload. The method returns before Firestore is written, so the caller
      // never sees the result.
      addNoteToRecordingInFirestore(recordingId, note, updateRecordingMap);
    }
  }

  /**
   * Adds a new note to a recording in Firestore on a background thread.
   *
   * @param recordingId
   * @param newNote
   */
  @WorkerThread
  static void addNoteToRecordingInFirestore(@NonNull String recordingId,
                                            @NonNull @UnManaged Note newNote,
                                            @NonNull Map<String, Object> updateRecordingMap) {
    // The write runs on the scheduler given to b(...), not on the calling thread. Errors go only
    // to the error reporter, and nothing is rethrown to the caller.
    Timber.tag("FirestoreNotesManager").d("addNoteToRecordingInFirestore id:%s", recordingId);

    Completable.fromAction(() -> addNoteToRecordingInFirestoreAsync(recordingId, newNote, updateRecordingMap))
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(FirestoreNotesManager::onSuccessAddNote,
            FirestoreNotesManager::logAddNoteError);

  }

  /**
   * Lets the sync method run as the Completable action. Any exception it throws ends up in
   * logAddNoteError.
   */
  private static void addNoteToRecordingInFirestoreAsync(@NonNull String recordingId,
                                                         @NonNull @UnManaged Note newNote,
                                                         @NonNull Map updateRecordingMap)
      throws Exception {
    addNoteToRecordingInFirestoreSync(recordingId, newNote, updateRecordingMap);
  }

  // nothing to do on success
  private static void onSuccessAddNote() throws Exception {
  }

  /**
   * A failed cloud add is only reported. The note already committed in Realm is not rolled back.
   */
  private static void logAddNoteError(Throwable e) throws Exception {
    ExceptionUtils.reportException(e);
  }

  /**
   * Writes the note to the notes sub collection of the recording in Firestore, waits for the
   * write and then updates the recording.
   *
   * @param recordingId
   * @param newNote
   * @throws ExecutionException
   * @throws InterruptedException
   */
  @WorkerThread
  public static void addNoteToRecordingInFirestoreSync(@NonNull String recordingId,
                                                       @NonNull @UnManaged Note newNote,
                                                       @NonNull Map<String, Object> updateRecordingMap)
      throws ExecutionException, InterruptedException {

    // Tasks.await blocks until the note write finishes and throws if called on the main thread. If
    // the write fails it throws ExecutionException, so the recording update below is skipped.
    Timber.tag("FirestoreNotesManager").d("addNoteToRecordingInFirestoreSync id:%s", recordingId);

    // Path: the current user's recording collection, then recordingId, then the "Notes" sub
    // collection, then a document named by the note's id. Writing again with the same id targets
    // the same document.
    Tasks.await(
        FirestoreManager
            .getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId())
            .document(recordingId) // step into the given recording
            .collection("Notes") // go to the notes sub collection
            .document(newNote.getId())
            .set(newNote)); // add the new note to firestore

    // Update the recording
    RecordingDataManager.updateRecordingToFirestore(recordingId, updateRecordingMap);
  }

  /**
   * Updates a note of the given recording in Firestore on a background thread.
   *
   * @param recordingId
   * @param noteId
   */
  static void updateNoteInRecordingInFirestore(@NonNull String recordingId, @NonNull String noteId) {
    // Fire-and-forget like the add path. Failures are reported, and the caller is not told.
    Timber.tag("FirestoreNotesManager").d("updateNoteInRecordingInFirestore id:%s", recordingId);

    Completable.fromAction( () ->
        updateNoteInRecordingInFirestoreAsync(recordingId, noteId))
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(FirestoreNotesManager::onSuccessUpdateNote,
            FirestoreNotesManager::logUpdateNoteError);

  }

  /**
   * Adapter so the Realm-reading sync method can run as the Completable action.
   */
  private static void updateNoteInRecordingInFirestoreAsync(@NonNull String recordingId,
                                                            @NonNull String noteId)
      throws Exception {
    updateNoteInRecordingFirestoreSyncWithRealm(recordingId, noteId);
  }

  // nothing to do on success
  private static void onSuccessUpdateNote() throws Exception {
  }

  /**
   * A failed cloud update is only reported. The Realm update has already been committed.
   */
  private static void logUpdateNoteError(Throwable e) throws Exception {
    ExceptionUtils.reportException(e);
  }

  /**
   * Reads the note and the recording from Realm and writes the changed fields to Firestore.
   *
   * @param recordingId
   * @param noteId
   * @throws ExecutionException
   * @throws InterruptedException
   */
  @WorkerThread
  static void updateNoteInRecordingFirestoreSyncWithRealm(@NonNull String recordingId,
                                                          @NonNull String noteId)
      throws ExecutionException, InterruptedException {

    // The note and recording are read here again, after the caller's transaction committed, so the
    // maps carry the committed values.
    Timber.tag("FirestoreNotesManager").d("updateNoteInRecordingInFirestoreSync");

    // The Realm is closed when this block exits, including after the blocking Firestore calls
    // inside it.
    try (Realm realm = Realm.getDefaultInstance()) {
      // get the note for mapping
      Note managedNote = RecordingDataManager.copyNoteById(realm, noteId);
      // Only content, updated time and positionInRecording go into the note map. These are the
      // only note fields sent by the update path.
      Map<String, Object> noteMap = new HashMap<String, Object>();
      managedNote.mapOperations().putContent(noteMap);
      managedNote.mapOperations().putUpdated(noteMap);
      managedNote.mapOperations().putPositionInRecording(noteMap);

      // get the updates for the recording
      Recording originalRecording = RecordingDataManager.copyRecordingById(realm, recordingId);
      // The add-note helper is reused here because it carries the recording's updatedNotes and
      // updated timestamps, which every note change sets.
      Map<String, Object> updateRecordingMap = getRecordingMapForAddingANote(originalRecording);

      // Runs inside the try so the Realm stays open while the Firestore calls block.
      updateNoteFieldsInFirestoreSync(recordingId, noteId, updateRecordingMap, noteMap);
    }
  }

  /**
   * Blocks on the note write first. The recording is updated only if that write did not throw.
   */
  @WorkerThread
  static void updateNoteFieldsInFirestoreSync(@NonNull String recordingId,
                                              @NonNull @UnManaged String noteId,
                                              @NonNull Map<String, Object> updateRecordingMap,
                                              @NonNull Map<String, Object> noteMap)
      throws ExecutionException, InterruptedException {

    // Update a recording's note in Firestore
    Timber.tag("FirestoreNotesManager").d("updateNoteInRecordingInFirestoreSync id:%s", recordingId);

    // Targets the same document path as the add path, keyed by noteId. Only the keys present in
    // noteMap are passed.
    Tasks.await(
        FirestoreManager
            .getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId())
            .document(recordingId) // step into the given recording
            .collection("Notes") // go to the notes sub collection
            .document(noteId)
            .update(noteMap)); // update some fields in the note on Firestore

    // Update the recording
    RecordingDataManager.updateRecordingToFirestore(recordingId, updateRecordingMap);
  }

  // **************************************
  // Update
  // **************************************

  static void updateNoteToCloudIfNeeded(@NonNull Values values,
                                        @NonNull String recordingId,
                                        @NonNull String noteId,
                                        Realm realm,
                                        Recording originalRecording) {

    // update note in cloud if needed
    if (RecordingDataManager.shouldSyncRecording(values,
        RecordingDataManager.copyRecordingById(realm, recordingId))) {
      // Starts the async update and returns at once. The Realm passed in is used only for the sync
      // check above.
      FirestoreNotesManager.updateNoteInRecordingInFirestore(originalRecording.getId(), noteId);
    }

  }

  // **************************************
  // Delete
  // **************************************

  @WorkerThread
  static void deleteNoteToCloudIfNeeded(@NonNull Values values,
                                        @NonNull String recordingId,
                                        @NonNull String noteId,
                                        @NonNull Realm realm,
                                        @NonNull Map<String, Object> updateRecordingMap) {
    // Same sync check as the add path. When it fails, the note is removed locally but stays in
    // Firestore.
    Timber.tag("FirestoreNotesManager").d("deleteNoteToCloudIfNeeded");

    // delete note in cloud if needed
    if (RecordingDataManager.shouldSyncRecording(values,
        RecordingDataManager.copyRecordingById(realm, recordingId))) {
      FirestoreNotesManager.deleteNoteInRecordingInFirestore(recordingId, noteId, updateRecordingMap);
    }
  }

  @WorkerThread
  static void deleteNoteInRecordingInFirestore(@NonNull String recordingId,
                                               @NonNull String noteId,
                                               @NonNull Map<String, Object> updateRecordingMap) {
    // Fire-and-forget. The caller gets no result from the cloud delete.
    Timber.tag("FirestoreNotesManager").d("deleteNoteInRecordingInFirestore id:%s", recordingId);

    Completable.fromAction(() ->
        deleteNoteInRecordingInFirestoreAsync(recordingId, noteId, updateRecordingMap))
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(FirestoreNotesManager::onSuccessDeleteNote,
            FirestoreNotesManager::logDeleteNoteError);

  }

  /**
   * Adapter so the sync delete can run as the Completable action.
   */
  private static void deleteNoteInRecordingInFirestoreAsync(@NonNull String recordingId,
                                                            @NonNull String noteId,
                                                            @NonNull Map updateRecordingMap)
      throws Exception {
    deleteNoteInRecordingInFirestoreSync(recordingId, noteId, updateRecordingMap);
  }

  // nothing to do on success
  private static void onSuccessDeleteNote() throws Exception {
  }

  /**
   * A failed cloud delete is only reported. The note is already gone from Realm.
   */
  private static void logDeleteNoteError(Throwable e) throws Exception {
    ExceptionUtils.reportException(e);
  }

  /**
   * This sync method deletes a note in a recording in Firestore
   *
   * @param recordingId
   * @param noteId
   * @throws ExecutionException
   * @throws InterruptedException
   */
  @WorkerThread
  static void deleteNoteInRecordingInFirestoreSync(@NonNull String recordingId,
                                                   @NonNull String noteId,
                                                   @NonNull Map<String, Object> updateRecordingMap)
      throws ExecutionException, InterruptedException {
    // Deletes the note document in Firestore, then updates the recording
    Timber.tag("FirestoreNotesManager").d("deleteNoteInRecordingInFirestoreSync id:%s", recordingId);

    // Blocks until the call on the note document finishes. If it throws, the recording timestamps
    // are not updated in Firestore.
    Tasks.await(
        FirestoreManager
            .getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId())
            .document(recordingId) // step into the given recording
            .collection("Notes")
            .document(noteId) // go to the note in the notes sub collection
            .delete());

    // Update the recording
    RecordingDataManager.updateRecordingToFirestore(recordingId, updateRecordingMap);

  }

  /**
   * Used by the add, update and remove paths alike. Pass a recording read after the Realm
   * transaction commits, so the map holds the new timestamps.
   */
  @NonNull
  public static Map<String, Object> getRecordingMapForAddingANote(
      @NonNull @UnManaged Recording originalRecording) {

    Timber.tag("FirestoreNotesManager").d("getRecordingMapForAddingANote");

    // get a map to use to update the timestamps in the recording
    Map<String, Object> allAddNoteFields = new HashMap<>();

    // updatedNotes and updated were set to the same millisecond by every local note change, so
    // both keys carry that value.
    originalRecording.mapOperations().putUpdatedNotes(allAddNoteFields);

    originalRecording.mapOperations().putUpdated(allAddNoteFields);

    return allAddNoteFields;
  }

}
