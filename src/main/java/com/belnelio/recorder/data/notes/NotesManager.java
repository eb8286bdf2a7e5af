package com.belnelio.recorder.data.notes;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.common.util.VisibleForTesting;
import com.belnelio.itemscheduler.SchedulableHelper;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Map;

import timber.log.Timber;

/**
 * Static helpers that add, update and remove the notes of a recording in the Realm database.
 * The async methods have sync versions that are also used in tests.
 */
public class NotesManager {

  /**
   * The callbacks run on the scheduler passed to a(...) once the worker finishes. A null listener
   * is allowed and simply skipped.
   */
  public interface OnNoteAddedListener {
    void onAdded(String noteId);

    void onAddFailed(Throwable error);
  }

  public interface OnNoteUpdatedListener {
    void onUpdated();

    void onUpdateFailed(Throwable error);
  }

  public interface OnNoteRemovedListener {
    void onRemoved();

    void onRemoveFailed(Throwable error);
  }

  /**
   * Adds a new note with the given content to the given recording on a worker thread and
   * reports the id of the new note to the listener.
   *
   * @param recordingId Must not be null.
   * @param context
   * @param positionInRecording
   * @param content     Must not be empty
   */
  public static void addNote(@NonNull Values values,
                             @NonNull Context context,
                             @NonNull String recordingId,
                             int positionInRecording,
                             @NonNull String content,
                             @Nullable OnNoteAddedListener listener) {
    // The content is logged in full for every add.
    Timber.tag("NotesManager").d(
        "addNote recordingId: %s, positionInRecording: %d, content: %s",
        recordingId, positionInRecording, content);


    // Do the work in a worker thread
    Single.fromCallable(() -> {
      // Validation happens in the worker. Empty content or a negative position arrives as
      // onAddFailed instead of being thrown from addNote.
      return addNoteInWorker(values, recordingId, content, positionInRecording);
    })
        .subscribeOn(Schedulers.from(RecorderApplication.getComponent(context).getCompressionExecutor().get()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(noteId -> notifyNoteAdded(listener, noteId),
            e -> notifyNoteAddFailed(listener, e));

  }

  private static String addNoteInWorker(@NonNull Values values,
                                        @NonNull String recordingId,
                                        @NonNull String content,
                                        int positionInRecording)
      throws Exception {
    return addNoteToRecordingSync(values, recordingId, content, positionInRecording);
  }

  /**
   * Runs only after the Realm commit. The cloud sync may still be in flight.
   */
  private static void notifyNoteAdded(@Nullable OnNoteAddedListener listener, String noteId)
      throws Exception {
    // This happens after the note has been added to Realm
    if (listener != null) {
      listener.onAdded(noteId);
    }
  }

  /**
   * Every failure is reported, even when no listener is set.
   */
  private static void notifyNoteAddFailed(@Nullable OnNoteAddedListener listener, Throwable e)
      throws Exception {
    ExceptionUtils.reportException(e);
    if (listener != null) {
      listener.onAddFailed(e);
    }
  }

  /**
   * Updates the position and the content of a note in the given recording on a worker thread.
   *
   * @param recordingId         Must not be blank.
   * @param noteId
   * @param positionInRecording
   * @param content
   */
  public static void updateNotePositionAndContent(@NonNull Values values,
                                                  @NonNull Context context,
                                                  @NonNull String recordingId,
                                                  @NonNull String noteId,
                                                  int positionInRecording,
                                                  @NonNull String content,
                                                  @Nullable OnNoteUpdatedListener listener) {
    // The content is logged in full for every update.
    Timber.tag("NotesManager")
        .d("updateNotePositionAndContent recordingId: %s, noteId: %s, positionInRecording: %d, content: %s",
            recordingId, noteId, positionInRecording, content);

    // Do the work in a worker thread
    Completable.fromAction( () -> {
      // The boolean result is discarded. Any failure reaches the listener only as an exception.
      updateNoteInWorker(values, recordingId, noteId, content, positionInRecording);
    })
        .subscribeOn(Schedulers.from(RecorderApplication.getComponent(context).getCompressionExecutor().get()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> notifyNoteUpdated(listener),
            e -> notifyNoteUpdateFailed(listener, e));

  }

  private static void updateNoteInWorker(@NonNull Values values,
                                        @NonNull String recordingId,
                                        @NonNull String noteId,
                                         @NonNull String content,
                                         int positionInRecording)
      throws Exception {
    updateNoteInRecordingSync(values, recordingId, noteId, content, positionInRecording);
  }

  private static void notifyNoteUpdated(@Nullable OnNoteUpdatedListener listener)
      throws Exception {
    // This happens after the note has been updated in Realm
    if (listener != null) {
      listener.onUpdated();
    }
  }

  /**
   * Every failure is reported, even when no listener is set.
   */
  private static void notifyNoteUpdateFailed(@Nullable OnNoteUpdatedListener listener, Throwable e)
      throws Exception {
    ExceptionUtils.reportException(e);
    if (listener != null) {
      listener.onUpdateFailed(e);
    }
  }

  /**
   * This public method removes a note from the given recording on a worker thread.
   *
   * @param recordingId Must not be blank.
   * @param noteId
   */
  public static void removeNote(@NonNull Values values,
                                                @NonNull Context context,
                                                @NonNull String recordingId,
                                                @NonNull String noteId,
                                               @Nullable OnNoteRemovedListener listener) {
    Timber.tag("NotesManager")
        .d("removeNote recordingId: %s, noteId: %s", recordingId, noteId);

    // The boolean from the remove is discarded, so onRemoved fires whenever no exception is
    // thrown.
    Completable.fromAction( () -> {
      removeNoteInWorker(values, recordingId, noteId);
    })
        .subscribeOn(Schedulers.from(RecorderApplication.getComponent(context).getCompressionExecutor().get()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> notifyNoteRemoved(listener),
            e -> notifyNoteRemoveFailed(listener, e));

  }

  private static void removeNoteInWorker(@NonNull Values values,
                                         @NonNull String recordingId,
                                         @NonNull String noteId)
      throws Exception {
    removeNoteFromRecordingSync(values, recordingId, noteId);
  }

  private static void notifyNoteRemoved(@Nullable OnNoteRemovedListener listener)
      throws Exception {
    // This happens after the note has been removed from Realm
    if (listener != null) {
      listener.onRemoved();
    }
  }

  /**
   * Every failure is reported, even when no listener is set.
   */
  private static void notifyNoteRemoveFailed(@Nullable OnNoteRemovedListener listener, Throwable e)
      throws Exception {
    ExceptionUtils.reportException(e);
    if (listener != null) {
      listener.onRemoveFailed(e);
    }
  }



  /**
   * Validates the arguments, creates a new note and adds it to the recording. Returns only
   * when the Realm transaction is complete.
   *
   * @param recordingId
   * @param content
   * @param positionInRecording
   * @return the id of the new note
   */
  @Nullable
  static String addNoteToRecordingSync(@NonNull Values values,
                                       @NonNull String recordingId,
                                       @NonNull String content,
                                       int positionInRecording) {
    Timber.tag("NotesManager").d("addNoteToRecordingSync");
    // Rejects bad input before any Realm is opened.
    validateNoteArguments(content, positionInRecording);

    // create a new note with the supplied values and add it
    return addNoteToRecordingInDb(values, recordingId, createNewNote(content, positionInRecording));
  }

  /**
   * Null and "" are rejected, but whitespace-only content is accepted. Position 0 is valid, and
   * any negative value, including -1, is rejected.
   */
  static void validateNoteArguments(@NonNull String content, int positionInRecording) {
    if (content == null || content.equals("")) {
      throw new IllegalArgumentException("The content argument is not valid! (non empty)");
    }

    if (positionInRecording < 0) {
      throw new IllegalArgumentException("The positionInRecording argument is not valid");
    }
  }

  @Nullable
  @WorkerThread
  static String addNoteToRecordingInDb(@NonNull Values values,
                                       @NonNull String recordingId,
                                       @UnManaged @NonNull Note newNote) {
    Timber.tag("NotesManager").d("addNoteToRecordingSync");
    // This Realm stays open through the insert and the cloud-sync check. It is closed when the
    // method returns.
    try (Realm realm = Realm.getDefaultInstance()) {
      return insertNoteIntoRecording(values, recordingId, newNote, realm);
    }
  }

  // used by the async path and directly in tests
  @VisibleForTesting
  static String insertNoteIntoRecording(@NonNull Values values,
                                        @NonNull String recordingId,
                                        @UnManaged @NonNull Note newNote,
                                        @NonNull Realm realm) {
    Timber.tag("NotesManager").d("addNoteToRecordingSync");
    Recording recording = RecordingDataManager.findRecordingById(realm,
        recordingId);

    // A missing or invalid recording throws before the transaction begins, so nothing is written.
    if (recording == null || !RealmObject.isValid(recording)) {
      throw new IllegalArgumentException(
          String.format("Error: Could not find recording with id:%s in db",
              recordingId));
    }

    // Start a new Realm transaction
    realm.beginTransaction();

    // add the note to the recording at the list position matching its position in the recording
    int adjustedPosition = SchedulableHelper.countItemsAtOrBefore(recording.getNotes(),
                                                                  newNote.getPositionInRecording());
    recording.getNotes().add(adjustedPosition, newNote);
    // update recording and notes updated
    long currentTimeMillis = System.currentTimeMillis();
    // One shared timestamp keeps updatedNotes and updated equal.
    recording.setUpdatedNotes(currentTimeMillis);
    recording.setUpdated(currentTimeMillis);

    // complete the Realm transaction
    realm.commitTransaction();

    // The map comes from a copy read after the commit, so it holds the new timestamps. Cloud sync
    // starts only after the local write succeeded.
    FirestoreNotesManager.addNoteToCloudIfNeeded(values, recordingId, newNote, realm,
        FirestoreNotesManager.getRecordingMapForAddingANote(
            RecordingDataManager.copyRecordingById(realm, recordingId)));

    // return note id so the client can use it
    return newNote.getId();
  }

  /**
   * Updates the position and the content of a note in the given recording. Returns only when
   * the Realm transaction is complete.
   *
   * @param oldRecordingId
   * @param noteId
   * @param newContent
   * @param newPositionInRecording
   * @return true when the note was updated
   */
  static boolean updateNoteInRecordingSync(@NonNull Values values,
                                           @NonNull String oldRecordingId,
                                           @NonNull String noteId,
                                           @Nullable String newContent,
                                           int newPositionInRecording) {
    Timber.tag("NotesManager").d("updateNoteInRecordingSync");
    try (Realm realm = Realm.getDefaultInstance()) {
      // The Realm is opened here and closed once the update and the cloud-sync check return.
      return updateNoteInRecording(values, oldRecordingId, noteId, newContent, newPositionInRecording,
          realm);
    }

  }

  @WorkerThread
  @VisibleForTesting
  static boolean updateNoteInRecording(@NonNull Values values,
                                       @NonNull String oldRecordingId,
                                       @NonNull String noteId,
                                       @Nullable String newContent,
                                       int newPositionInRecording, Realm localDb) {
    Timber.tag("NotesManager").d("updateNoteInRecordingSync");
    // Runs before any lookup. Null or empty content throws here even though newContent is marked
    // Nullable.
    validateNoteArguments(newContent, newPositionInRecording);

    // Find the recording that holds the note
    Recording oldRecordingWithNote = RecordingDataManager.findRecordingById(localDb,
        oldRecordingId);

    // Check to see if this is a valid recording before updating it
    if (oldRecordingWithNote == null || !RealmObject.isValid(oldRecordingWithNote)) {
      throw new IllegalArgumentException(
          String.format("Error: Could not find recording with id:%s in db",
              oldRecordingId));
    }

    // The note is looked up by id alone. Whether it belongs to this recording is checked only when
    // its position changes.
    Note existingNote = RecordingDataManager.findNoteById(localDb, noteId);

    // Check to see if the note still exists and is valid
    if (existingNote == null || !RealmObject.isValid(existingNote)) {
      throw new IllegalArgumentException(
          String.format("Error: Could not find note with id:%s in db",
              noteId));
    }

    return applyNoteUpdate(values, oldRecordingId, noteId, newContent, newPositionInRecording,
        localDb, oldRecordingWithNote,
        existingNote);
  }

  static boolean applyNoteUpdate(@NonNull Values values,
                                 @NonNull String recordingId,
                                 @NonNull String noteId,
                                 @Nullable String newContent,
                                 int newPositionInRecording,
                                 Realm localDb, Recording oldRecordingWithNote,
                                 Note existingNote) {
    Timber.tag("NotesManager").d("updateNoteInRecordingSync_validOldNote");

    // note transaction begin
    localDb.beginTransaction();

    // Position, content and both timestamps change inside one transaction.
    updateNotePosition(noteId, newPositionInRecording, oldRecordingWithNote, existingNote);

    updateNoteContent(newContent, existingNote);

    // update the updated time stamps for this note and the recording
    long currentTimeMillis = System.currentTimeMillis();
    existingNote.setUpdated(currentTimeMillis);
    oldRecordingWithNote.setUpdatedNotes(currentTimeMillis);
    oldRecordingWithNote.setUpdated(currentTimeMillis);

    // note transaction end
    localDb.commitTransaction();

    // Called after the commit. The cloud path reads the note and recording from Realm again on its
    // own thread.
    FirestoreNotesManager.updateNoteToCloudIfNeeded(values, recordingId, noteId, localDb,
        oldRecordingWithNote);

    // Always true here. Every failure comes out as an exception instead.
    return true;
  }

  static void updateNoteContent(@Nullable String newContent, @NonNull @Managed Note existingNote) {
    Timber.tag("NotesManager").d("updateNoteInRecording_updateContent");
    // Only update the content when it is given and has changed
    if (newContent != null && !newContent.equals(existingNote.getContent())) {
      existingNote.setContent(newContent);
    } else {
      Timber.tag("NotesManager").i("not updating content");
    }
  }

  static void updateNotePosition(@NonNull String noteId, int newPositionInRecording,
                                 @NonNull @Managed Recording oldRecordingWithNote,
                                 @NonNull @Managed Note existingNote) {
    Timber.tag("NotesManager").d("updateNoteInRecording_updatePositionInRecording");
    // Nothing in the list moves when the position is unchanged.
    if (newPositionInRecording == -1 || existingNote.getPositionInRecording() == newPositionInRecording) {
      Timber.tag("NotesManager").i("not updating position");
      return;
    }

    // -1 means the note is not in this recording's list, even though it exists in Realm.
    int oldIndexInList = oldRecordingWithNote.getNotes().indexOf(existingNote);
    if (oldIndexInList == -1) {
      throw new IllegalArgumentException(
          String.format("Error: Could not find note with noteId:%s in the list",
                        noteId));
    }
    // calculate the list position from the new passed in positionInRecording
    int newPositionInList = SchedulableHelper
        .countItemsAtOrBefore(oldRecordingWithNote.getNotes(),
                              newPositionInRecording);
    // Example, if countItemsAtOrBefore counts the notes at or before the position: notes A at 10,
    // B at 20, C at 30, and A moves to 25. A still counts with its old position, so the count is
    // 2. Since 2 > 0 it becomes 1, giving B, A, C.
    if (newPositionInList > oldIndexInList) {
      // if we are moving this note down in the list, the note itself was counted before
      // its new place, so subtract 1
      newPositionInList -= 1;
    }

    // move shifts the elements between the old and the new index
    if (oldIndexInList != newPositionInList) {
      oldRecordingWithNote.getNotes().move(oldIndexInList,
                                                         newPositionInList);
    }

    // Set only after counting, because the adjustment above relies on the count still seeing the
    // old position.
    existingNote.setPositionInRecording(newPositionInRecording);
  }

  static boolean removeNoteFromRecordingSync(
      @NonNull Values values, @NonNull String recordingId,
      @NonNull String noteId) {
    Timber.tag("NotesManager").d("removeNoteFromRecordingSync");
    try (Realm realm = Realm.getDefaultInstance()) {
      return removeNoteFromRecording(values, recordingId, noteId, realm);
    }
  }

  @WorkerThread
  @VisibleForTesting
  static boolean removeNoteFromRecording(
      @NonNull Values values,
      @NonNull String recordingId,
      @NonNull String noteId, Realm realm) {
    Timber.tag("NotesManager").d("removeNoteFromRecordingSync");
    // A null map means nothing was removed, and the cloud delete is skipped.
    Map<String, Object> updateRecordingMap = removeNoteLocally(realm, recordingId, noteId);

    if (updateRecordingMap != null) {
      FirestoreNotesManager.deleteNoteToCloudIfNeeded(values, recordingId, noteId, realm, updateRecordingMap);
      // True once the local removal committed. The cloud delete only starts here.
      return true;
    } else {
      return false;
    }

  }

  public static Map<String, Object> removeNoteLocally(@NonNull Realm localDb,
                                                      @NonNull String recordingId,
                                                      @NonNull String noteId) {
    // Both lookups happen first, and both checks throw before the transaction opens.
    Timber.tag("NotesManager").d("removeNoteLocally");
    // Find the recording that holds the note
    Recording recording = RecordingDataManager.findRecordingById(localDb,
        recordingId);
    // Find the note to remove
    Note note = RecordingDataManager.findNoteById(localDb, noteId);

    // Check to see if the recording and the note are valid before updating them
    if (recording == null || !RealmObject.isValid(recording)) {
      throw new IllegalArgumentException(
          String.format("Error: Could not find recording with id:%s in db", recordingId));
    }

    if (note == null || !RealmObject.isValid(note)) {
      throw new IllegalArgumentException(
          String.format("Error: Could not find note with id:%s in db", noteId));
    }

    // begin transaction
    localDb.beginTransaction();

    // Delete the note from the recording
    recording.getNotes().remove(note);

    // One shared timestamp keeps updatedNotes and updated equal.
    long currentTimeMillis = System.currentTimeMillis();
    recording.setUpdatedNotes(currentTimeMillis);
    recording.setUpdated(currentTimeMillis);

    // Removing the note from the list above and acting on the note query here both happen in the
    // same transaction.
    RecordingDataManager.queryNotesById(localDb, noteId).deleteAllFromRealm();

    // note transaction end
    localDb.commitTransaction();

    // Read after the commit so the Firestore map holds the timestamps set above.
    return FirestoreNotesManager.getRecordingMapForAddingANote(
        RecordingDataManager.copyRecordingById(localDb, recordingId));
  }

  /**
   * Deletes all the notes of this recording from Realm.
   *
   * @param originalRecording Should be a realm copy with all its notes
   * @param realm      Must not be blank.
   */
  @WorkerThread
  public static void deleteAllNotesFromRecording(@NonNull Recording originalRecording, Realm realm) {
    // All deletions share one transaction. An empty notes list still opens and commits one.
    Timber.tag("NotesManager").d("deleteAllNotesFromARecordingBeforeDeletingRecordingSync");

    // The ids come from originalRecording's notes. The recording object itself is not deleted
    // here.
    realm.beginTransaction();

    // delete all the individual notes
    for (Note note : originalRecording.getNotes()) {
      RecordingDataManager.queryNotesById(realm, note.getId()).deleteAllFromRealm();
    }

    realm.commitTransaction();

  }

  @NonNull
  @UnManaged
  static Note createNewNote(String content, int position) {
    // Nothing is validated here. Callers run validateNoteArguments first.
    Timber.tag("NotesManager").d("getNewNote");
    @UnManaged Note newNote = new Note();
    newNote.setContent(content);
    newNote.setPositionInRecording(position);
    // set the creation and update time
    long currentTimeMillis = System.currentTimeMillis();
    // Created and updated share one timestamp, so a new note starts with them equal.
    newNote.setUpdated(currentTimeMillis);
    newNote.setCreated(currentTimeMillis);
    return newNote;
  }

}
