/*
 * Deletes a recording from the local Realm store, together with its audio file and its thumbnails,
 * images, highlights and notes, and, when sync applies, removes it from Firestore after writing a
 * history item. The public entry point runs the synchronous delete on an io thread and reports the
 * outcome to an optional listener on the main thread, while handleDeleteDocumentChange runs only
 * the local part. The local delete removes the file and child objects while the recording row
 * still exists, then deletes the row in one Realm transaction. Cloud removal is started on a new
 * thread without waiting, and its failures are only reported.
 */
package com.belnelio.recorder.data.recording;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.DeletedRecordingEvent;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.data.highlights.HighlightsManager;
import com.belnelio.recorder.data.images.ImageManager;
import com.belnelio.recorder.data.images.ThumbnailManager;
import com.belnelio.recorder.data.notes.NotesManager;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.history.HistoryItem;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.io.File;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class RecordingDeleteManager
{
  private static final String TAG = "RecordingDeleteManager";

  /**
   * Callbacks delivered on the main thread by deleteRecordingAndAllFiles; for each delete, either
   * the success or the failure callback is called.
   */
  public interface OnDeleteListener
  {
    void onDeleteSuccess();

    void onDeleteFailure(Throwable throwable);
  }

  public static void deleteRecordingAndAllFiles(@NonNull final Context aContext,
                                                @NonNull final Values aValues,
                                                @NonNull final String aId,
                                                @Nullable final OnDeleteListener aOnDeleteListener)
  {
    Timber.tag(TAG).d("deleteRecordingAndAllFiles recordingId:%s", aId);
    // The whole synchronous delete runs on the io scheduler. Any exception it throws, such as the
    // IllegalArgumentException for a missing or ongoing recording, reaches notifyDeleteFailure on
    // the main thread. The Disposable returned by subscribe is not kept, so the work cannot be
    // cancelled.
    Completable.fromAction(() ->
        deleteRecordingAndAllFilesInBackground(aContext, aValues, aId))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        () -> notifyDeleteSuccess(aOnDeleteListener),
        throwable -> notifyDeleteFailure(aOnDeleteListener, throwable));
  }

  private static void deleteRecordingAndAllFilesInBackground(@NonNull final Context aContext, @NonNull final Values aValues, @NonNull final String aId) throws Exception
  {
    // Passes the application context so that the background work does not hold on to the caller's
    // context, such as an Activity.
    RecordingDeleteManager.deleteRecordingAndAllFilesLocallyAndInTheCloudSync(aContext.getApplicationContext(), aValues, aId);
  }

  private static void notifyDeleteSuccess(@Nullable final OnDeleteListener aOnDeleteListener) throws Exception
  {
    if (aOnDeleteListener != null)
    {
      aOnDeleteListener.onDeleteSuccess();
    }
  }

  private static void notifyDeleteFailure(final @Nullable OnDeleteListener aOnDeleteListener, final Throwable aThrowable) throws Exception
  {
    // The failure is reported even when no listener is registered.
    ExceptionUtils.reportException(aThrowable);
    if (aOnDeleteListener != null)
    {
      aOnDeleteListener.onDeleteFailure(aThrowable);
    }
  }

  /**
   * Removes only the local copy: no cloud delete, history item or analytics event is issued. An id
   * that is unknown locally is only logged.
   */
  @WorkerThread
  public static void handleDeleteDocumentChange(final @NonNull String aRecordingId)
  {
    Timber.tag(TAG).d("handleDeleteDocumentChange recordingId:%s", aRecordingId);

    Recording recording = RecordingDataManager.loadRecordingById(aRecordingId);

    if (recording != null)
    {
      RecordingDeleteManager.deleteRecordingLocally(recording.getId());
    }
    else
    {
      Timber.tag(TAG).i("Item does not exist");
    }
  }

  /**
   * Deletes every Realm row that matches the id in a single transaction on the caller's Realm.
   * Realm does not allow nested transactions, so the caller must not already be inside one on
   * aRealm.
   */
  @WorkerThread
  static void deleteRecordingInRealmWhenExistenceIsConfirmed(final @NonNull String aRecordingId, final @NonNull Realm aRealm)
  {
    Timber.tag(TAG).d("deleteRecordingInRealmWhenExistenceIsConfirmed");
    aRealm.beginTransaction();
    RecordingDataManager.queryRecordingsById(aRealm, aRecordingId).deleteAllFromRealm();
    aRealm.commitTransaction();
  }

  /**
   * Rejects a missing recording and one that is being recorded or is paused, before anything is
   * removed. Playback of this recording is stopped first. The recording r is loaded before the
   * local delete and is then used by the cloud step and the analytics event.
   */
  static void deleteRecordingAndAllFilesLocallyAndInTheCloudSync(
          @NonNull final Context context, @NonNull final Values aValues,
          @NonNull final String aId) throws Exception
  {
    Timber.tag(TAG).d("deleteRecordingAndAllFilesLocallyAndInTheCloudSync");
    Recording r = RecordingDataManager.loadRecordingById(aId);
    if (r == null)
    {
      throw new IllegalArgumentException("Not a valid recording or being recorded");
    }
    if (isOngoingRecording(context, aId))
    {
      throw new IllegalArgumentException("This recording is an " +
              "ongoing recording, cannot delete");
    }
    if (isCurrentRecordingId(context, aId))
    {
      AudioService.playStop(context);
    }

    deleteRecordingLocally(aId);
    // The cloud removal is only started here. This method returns, and the listener's success
    // callback fires, before the Firestore delete has finished.
    deleteRecordingFromCloudIfNeeded(r, aValues);
    // The event records whether the recording had a URL and whether it was imported.
    DeletedRecordingEvent.log(context, aId, r.getUrl() != null, r.getImported());
  }

  /**
   * True only while the recorder is recording or paused and its secondary state holds this id, so
   * a stopped recorder never blocks deletion.
   */
  static boolean isOngoingRecording(@NonNull Context context, @NonNull String aId)
  {
    RecordingState recordingState = RecorderApplication.getRecordingState(context);
    return (recordingState.isStateRecording() || recordingState.isStatePaused()) &&
           aId.equals(recordingState.getSecondaryRecordingState().getId());
  }

  /**
   * True only when the playback state's pending path holds exactly this recording id.
   */
  static boolean isCurrentRecordingId(@NonNull Context context, @NonNull String aId)
  {
    return aId.equals(RecorderApplication.getPlaybackState(context).getSecondaryState().getPendingPath());
  }

  /**
   * Opens its own default Realm and closes it with try-with-resources, so the caller needs no
   * Realm of its own.
   */
  static void deleteRecordingLocally(@NonNull String aRecordingId)
  {
    Timber.tag(TAG).d("deleteRecordingLocally");
    try (Realm realm = Realm.getDefaultInstance())
    {
      deleteRecordingInRealm(aRecordingId, realm);
    }
  }

  /**
   * The audio file and child objects are removed first, while the recording can still be looked up
   * by id. The recording row itself is deleted last.
   */
  public static void deleteRecordingInRealm(@NonNull final String aRecordingId,
                                            @NonNull final Realm aRealm)
  {

    Timber.tag(TAG).d("deleteRecordingLocally");
    Recording recording = RecordingDataManager.loadRecordingById(aRecordingId);
    deleteAudioFileIfPresent(recording);
    deleteHighlightsNotesImagesAndThumbnails(aRecordingId, aRealm);
    deleteRecordingInRealmWhenExistenceIsConfirmed(aRecordingId, aRealm);
  }

  static void deleteHighlightsNotesImagesAndThumbnails(final String aId, final Realm aRealm)
  {
    Timber.tag(TAG).d("deleteHighlightsNotesImagesAndThumbnails");
    // All four deleters receive the same recording read through the caller's Realm, and they use
    // that Realm too.
    Recording recording = RecordingDataManager.copyRecordingById(aRealm, aId);
    ThumbnailManager.deleteThumbnailFromRecording(recording, aRealm);
    ImageManager.deleteAllImagesFromRecording(recording, aRealm);
    HighlightsManager.deleteAllHighlightsFromRecording(recording, aRealm);
    NotesManager.deleteAllNotesFromRecording(recording, aRealm);
  }

  /**
   * Does nothing when there is no upload metadata or no local path. The boolean result of
   * File.delete is ignored, so a missing or undeletable file is not an error, and only thrown
   * exceptions are reported.
   */
  public static void deleteAudioFileIfPresent(@NonNull final @UnManaged Recording aRecording)
  {
    Timber.tag(TAG).d("deleteAudioFileIfPresent");
    if (aRecording.getUploadMetadata() != null && aRecording.getUploadMetadata().getLocalFilePath() != null)
    {
      try
      {
        new File(aRecording.getUploadMetadata().getLocalFilePath()).delete();
      }
      catch (Exception ex)
      {
        ExceptionUtils.reportException(ex);
      }
    }
  }

  static void deleteRecordingFromCloudIfNeeded(
          @NonNull final @UnManaged Recording aRecording,
          @NonNull final Values aValues)
  {
    Timber.tag(TAG).d("deleteRecordingFromCloudIfNeeded");
    // When shouldSyncRecording is false, the cloud copy is left as it is and only a debug line is
    // logged.
    if (RecordingDataManager.shouldSyncRecording(aValues, aRecording))
    {
      removeRecordingFromFirestore(aRecording);
    }
    else
    {
      Timber.tag(TAG).d("Either cloud is not enabled or insert status:%b", aRecording.hasBeenInsertedToCloud());
    }
  }

  static void removeRecordingFromFirestore(@NonNull final @UnManaged Recording aRecording)
  {
    Timber.tag(TAG).d("removeRecordingFromFirestore");
    // Runs detached on a fresh thread, and errors are only reported. A failed cloud delete
    // therefore neither undoes nor fails the local delete that has already happened.
    Completable.fromAction(() ->
      removeRecordingFromFirestoreInBackground(aRecording))
      .subscribeOn(Schedulers.newThread())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(
        () -> onRemoveRecordingSuccess(),
        throwable -> handleRemoveRecordingError(throwable));
  }

  private static void removeRecordingFromFirestoreInBackground(@NonNull final @UnManaged Recording aRecording) throws Exception
  {
    removeRecordingFromFirestoreAndInsertToHistory(aRecording);
  }

  private static void handleRemoveRecordingError(final Throwable throwable) throws Exception
  {
    ExceptionUtils.reportException(throwable);
  }

  static void removeRecordingFromFirestoreAndInsertToHistory(
          @NonNull final @UnManaged Recording aRecording)
          throws ExecutionException, InterruptedException
  {
    // The history item is written before the document is deleted. If the history write throws, the
    // method stops and the recording document stays in Firestore.
    Timber.tag(TAG).d("removeRecordingFromFirestoreAndInsertToHistory");
    insertHistoryItemForRecordingDelete(aRecording);
    removeRecordingFromFirestoreSync(aRecording.getId());
    Timber.tag(TAG).i("recording deleted");
  }

  /**
   * Blocks until Firestore completes the delete. Tasks.await throws ExecutionException when the
   * task fails and must not be called on the main thread.
   */
  @WorkerThread
  public static void removeRecordingFromFirestoreSync(@NonNull String aId)
          throws ExecutionException, InterruptedException
  {
    Timber.tag(TAG).d("removeRecordingFromFirestoreSync");
    Tasks.await(FirestoreManager.getAudioRecordingCollection(FirebaseFirestore.getInstance(), FirestoreManager.getCurrentUserId())
                           .document(aId).delete());
  }

  /**
   * The document id comes from the history item itself, and set replaces any document with that
   * id. The method either returns true or throws; it never returns false.
   */
  @WorkerThread
  static boolean insertHistoryItemForRecordingDelete(
          @NonNull final @UnManaged Recording aRecording)
          throws ExecutionException, InterruptedException
  {
    Timber.tag(TAG).d("insertHistoryItemForRecordingDelete");
    CollectionReference historyCollectionReference =
      FirestoreManager.getHistoryCollection(FirebaseFirestore.getInstance());
    HistoryItem historyItem = HistoryItem.HistoryItemFactory.getHistoryItemForDeletingARecording(aRecording);
    Tasks.await(historyCollectionReference.document(historyItem.getId()).set(historyItem));
    return true;
  }

  /**
   * Stored under key_reference_time_delete in aValues.
   */
  public static void setDeleteReferenceTime(final @NonNull Values aValues, final long aReferenceTime)
  {
    aValues.putLong("key_reference_time_delete", aReferenceTime);
  }

  /**
   * Returns 0 when no reference time has been stored yet.
   */
  public static long getDeleteReferenceTime(final @NonNull Values aValues)
  {
    return aValues.getLong("key_reference_time_delete", 0L);
  }

  /**
   * Nothing to do on success; subscribe only needs a completion handler.
   */
  private static void onRemoveRecordingSuccess() throws Exception
  {
  }
}
