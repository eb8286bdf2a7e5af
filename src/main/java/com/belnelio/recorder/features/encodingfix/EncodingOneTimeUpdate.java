/*
 * Runs a pass over stored recordings tied to m4a files, on later calls too, until a flag in Values
 * records that the pass succeeded. The pass brings the local flag for a server-side encoding fix
 * in line with Firestore. runOneTimeUpdate does the work on a dedicated executor and schedules
 * encoding work afterwards, on success and on error alike. For each matching recording that syncs,
 * the Firestore document is read, and its fixed URL and server flag are written into Realm. A
 * recording fixed locally but not on the server is marked fixed on both sides. Recordings that
 * don't sync only get the local server flag set when they are already fixed.
 */
package com.belnelio.recorder.features.encodingfix;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.firestore.FirestoreManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class EncodingOneTimeUpdate {

  /**
   * Defaults to false, so a fresh store always runs the update.
   */
  @WorkerThread
  public static boolean isOneTimeUpdateDone(Values values) {
    return values.getBoolean("preference_key_one_time_update_done", false);
  }

  static void markOneTimeUpdateDone(Values values) {
    // Set only by oneTimeUpdate after updateRecordings reports that every synced recording was
    // updated.
    values.putBoolean("preference_key_one_time_update_done", true);
  }

  public static void runOneTimeUpdate(@NonNull final Context context) {
    Timber.tag("EncodingOneTimeUpdate").d("performOneTimeEncodingUpdate");
    // fromCallable defers checkAndUpdate until subscription, and subscribeOn then runs it on the
    // executor from the app component, not on the caller's thread.
    final Single<Boolean> result = Single.fromCallable(() -> checkAndUpdate(context));

    result.subscribeOn(Schedulers.from(RecorderApplication.getComponent(context).getOneTimeEncodingUpdateExecutor().get()))
        .subscribe(res -> onUpdateSuccess(context, res),
            error -> onUpdateError(context, error)
        );
  }

  /**
   * The error is reported, then encoding work is scheduled just as on success, so a failed update
   * never blocks that scheduling.
   */
  private static void onUpdateError(@NonNull Context context, final Throwable error) throws Exception {
    ExceptionUtils.reportException(error);
    EncodingWorkScheduler.scheduleEncodingWorkBasedOnUser(context);
  }

  private static void onUpdateSuccess(@NonNull Context context, final Boolean result) throws Exception {
    // The result value is ignored; updateWithCheck always yields true.
    EncodingWorkScheduler.scheduleEncodingWorkBasedOnUser(context);
  }

  private static Boolean checkAndUpdate(@NonNull final Context context) throws Exception {
    final Values values = RecorderApplication.getValues(context);
    return updateWithCheck(values);
  }

  /**
   * Returns true whether the update ran, failed or was skipped. A failure shows only in the done
   * flag staying false, so the next call runs the update again.
   */
  static boolean updateWithCheck(@NonNull Values values) throws ExecutionException, InterruptedException {
    Timber.tag("EncodingOneTimeUpdate").d("oneTimeUpdateWithCheck");
    if (!isOneTimeUpdateDone(values)) {
      Timber.tag("EncodingOneTimeUpdate").i("One time check has NOT been done, proceeding with one time update");
      oneTimeUpdate(values);
    } else {
      Timber.tag("EncodingOneTimeUpdate").i("One time check has been done, doing nothing");
    }
    return true;
  }

  /**
   * Matches recordings whose download path ends in .m4a or whose url contains .m4a anywhere, for
   * example a url with .m4a before a query string.
   */
  static RealmResults<Recording> queryM4aRecordings(final Realm r) {
    return r.where(Recording.class)
        .endsWith("downloadMetadata.downloadPath", ".m4a")
        .or()
        .contains("url", ".m4a")
        .findAll();
  }

  static boolean oneTimeUpdate(@NonNull final Values values) throws ExecutionException, InterruptedException {
    Timber.tag("EncodingOneTimeUpdate").d("oneTimeUpdate");

    // try-with-resources closes this Realm instance after the pass, even when a Firestore wait
    // throws.
    try (Realm r = Realm.getDefaultInstance()) {
      if (updateRecordings(values, r)) {
        Timber.tag("EncodingOneTimeUpdate").i("One time encoding update was a success");
        markOneTimeUpdateDone(values);
        return true;
      } else {
        Timber.tag("EncodingOneTimeUpdate").i("One time encoding update was a failure");
        return false;
      }
    }

  }

  private static boolean updateRecordings(@NonNull final Values values, Realm r) throws ExecutionException, InterruptedException {
    boolean result = true;
    final RealmResults<Recording> localRecordings = queryM4aRecordings(r);
    // copyFromRealm gives unmanaged copies to loop over; writes go through managed rows looked up
    // again by id inside each helper.
    final List<Recording> copiedRecordings = new ArrayList<>(r.copyFromRealm(localRecordings));

    for (final Recording recording: copiedRecordings) {
      Timber.tag("EncodingOneTimeUpdate").i("This is for recording with id:%s", recording.getId());
      // Only synced recordings can set the result to false. Unsynced ones affect it only if their
      // update throws, which ends the whole pass.
      if (RecordingDataManager.shouldSyncRecording(values, recording)) {
        Timber.tag("EncodingOneTimeUpdate").i("This recording has been synced to firestore");
        if (updateFirestoreRecording(r, recording)) {
          Timber.tag("EncodingOneTimeUpdate").i("Result of one time update was true");
        } else {
          Timber.tag("EncodingOneTimeUpdate").i("Result of one time update was false");
          result = false;
        }
      } else {
        Timber.tag("EncodingOneTimeUpdate").i("This recording is not synced to firestore");
        fixEncodingServerForNewRecording(r, recording);

      }
    }
    return result;
  }

  /**
   * Returns true only when the Firestore document exists and the local transaction, plus any
   * Firestore update, completes without throwing.
   */
  private static boolean updateFirestoreRecording(Realm r, @NonNull @UnManaged final Recording recording) throws
    ExecutionException,
        InterruptedException {
    Timber.tag("EncodingOneTimeUpdate").d("oneTimeUpdateForThingsUpdatedToFirestore");

    final FirebaseFirestore db = FirebaseFirestore.getInstance();
    final Task<DocumentSnapshot> task = FirestoreManager.getCurrentUserAudioRecordingCollection(db)
        .document(recording.getId()).get();
    // Tasks.await blocks this worker thread until the read finishes; a failed read throws
    // ExecutionException to the caller.
    final DocumentSnapshot documentSnapshot = Tasks.await(task);

    if (documentSnapshot != null && documentSnapshot.exists()) {
      Timber.tag("EncodingOneTimeUpdate").i("document snapshot is not null and exists");

      // These defaults stay in place when a field cannot be read: a null URL and a false server
      // flag.
      String m4aFixededUrl = null;
      boolean isServerEncodingFixed = false;

      try {
        m4aFixededUrl = documentSnapshot.getString("m4aFixedUrl");
      } catch (Exception ex) {
        Timber.tag("EncodingOneTimeUpdate").i("Could not locate m4aFixedUrl variable on the server");
        ExceptionUtils.reportException(ex);
      }

      try {
        // getBoolean returns a Boolean; when the field is absent, unboxing it throws, the catch
        // reports that, and the flag stays false.
        isServerEncodingFixed = documentSnapshot.getBoolean("m4aEncodingFixedServer");
      } catch (Exception ex) {
        Timber.tag("EncodingOneTimeUpdate").i("Could not locate m4aEncodingFixedServer variable on the server");
        ExceptionUtils.reportException(ex);
      }

      try {
        Recording localRecording = RecordingDataManager.findRecordingById(r, recording.getId());

        boolean updateFirestore = false;

        // Every local change for this recording is made in one Realm transaction, before any
        // Firestore write.
        r.beginTransaction();
        // Worked case: server flag false, fixed locally and upload status neither 2 nor 5, so both
        // sides are marked fixed. Otherwise the server value is copied down, so a server false
        // clears a local true.
        if (isFixedLocallyButNotServerSide(recording, isServerEncodingFixed)) {
          updateFirestore = markServerFixed(localRecording);
        } else {
          localRecording.setM4aEncodingFixedServer(isServerEncodingFixed);
        }
        // A null URL from the server never overwrites a local URL.
        if (m4aFixededUrl != null) {
          localRecording.setM4aFixedUrl(m4aFixededUrl);
        }
        r.commitTransaction();
        // The Firestore write comes after the commit, because the change map is built from a
        // freshly loaded recording that must already hold the new values.
        updateFirestoreEncodingFixed(recording, updateFirestore);

        Timber.tag("EncodingOneTimeUpdate").i("updated successfully");
        return true;

      } catch (Exception ex) {
        ExceptionUtils.reportException(ex);
      }

    } else {
      Timber.tag("EncodingOneTimeUpdate").i("document snapshot is null or does not exits");
    }

    // Reached when the document is missing or when any step in the last try throws; the caller
    // counts both as a failure.
    return false;
  }

  /**
   * The unmanaged copy is checked here, so the local fixed flag and upload status come from the
   * values read before this transaction.
   */
  private static boolean isFixedLocallyButNotServerSide(@NonNull @UnManaged final Recording recording,
                                                        final boolean isServerEncodingFixed) {
    Timber.tag("EncodingOneTimeUpdate")
        .d("isFixedLocallyButNotServersideAndNotUlpoadedOrManagedServerside");
    return !isServerEncodingFixed &&
               recording.getM4aEncodingFixed() &&
               isNotUploadedOrManagedServerSide(recording);
  }

  /**
   * Writes to a managed object, so it must run inside an open transaction. It always returns true,
   * which becomes the request to push the change to Firestore.
   */
  private static boolean markServerFixed(@NonNull @Managed final Recording localRecording) {
    Timber.tag("EncodingOneTimeUpdate")
        .d("updatedEncodingFixedServerToTrueForOnesFixedLocally");

    // The same timestamp goes into both updated fields.
    final long updationTime = System.currentTimeMillis();

    localRecording.setM4aEncodingFixedServer(true);
    localRecording.setUpdated(updationTime);
    localRecording.setUpdatedRecording(updationTime);

    return true;
  }

  private static boolean isNotUploadedOrManagedServerSide(final Recording r) {
    Timber.tag("EncodingOneTimeUpdate").d("notUploadedOrManagedServerSide");
    // Returns false only for upload status 2 or 5; both the synced and the unsynced paths use this
    // test.
    return r.getUploadMetadata().getUploadStatus() != 2 && r.getUploadMetadata().getUploadStatus() != 5;
  }

  private static void updateFirestoreEncodingFixed(final Recording recording,
                                                   final boolean updateServer) throws ExecutionException, InterruptedException {
    Timber.tag("EncodingOneTimeUpdate").d("updateEncodingFixedServerIfNeeded");

    // When updateServer is false, Firestore is not contacted.
    if (updateServer) {
      Timber.tag("EncodingOneTimeUpdate").i("updating to firestore");

      final HashMap<String, Object> changes = new HashMap<>();
      final Recording loadedRecording = RecordingDataManager.loadRecordingById(recording.getId());

      // The map gets the server-fixed flag and both timestamps, copied from the recording just
      // committed, so Firestore gets the values written locally.
      loadedRecording.mapOperations().putM4aEncodingFixedServer(changes);
      loadedRecording.mapOperations().putUpdated(changes);
      loadedRecording.mapOperations().putUpdatedRecording(changes);

      RecordingDataManager.updateRecordingToFirestore(recording.getId(), changes);
    }
  }

  /**
   * For recordings that don't sync, only the local server-fixed flag changes; Firestore and the
   * timestamps are left as they are.
   */
  private static void fixEncodingServerForNewRecording(final Realm r, final Recording recording) {
    Timber.tag("EncodingOneTimeUpdate").d("fixEncodingServerForNewRecordings");
    if (recording.getM4aEncodingFixed() && isNotUploadedOrManagedServerSide(recording)) {
      Timber.tag("EncodingOneTimeUpdate").i("Recording fixed and not managed server side");
      Recording stored = RecordingDataManager.findRecordingById(r, recording.getId());

      r.beginTransaction();
      stored.setM4aEncodingFixedServer(true);
      r.commitTransaction();
    } else {
      Timber.tag("EncodingOneTimeUpdate").i("Recording either not fixed or managed server side");
    }

  }

}
