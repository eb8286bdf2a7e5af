package com.belnelio.recorder.data.highlights;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.util.Pair;

import com.google.android.gms.common.util.VisibleForTesting;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Recording;
import com.belnelio.values.Values;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * Operations on the hi-lites of a recording.
 *
 * This functionality relies on
 *
 * <ul>
 *     <li>HighlightsOverlapHunter - Figuring out if there is any overlap between existing hi-lites
 *     and the one being either added or updated.</li>
 *     <li>HighlightsFindStartTimeAndDuration - Finds the start time and the duration of the hi-lite
 *     that is requested in the case of a finite hi-lite.</li>
 *     <li>FirestoreHighlightsManager - keeps the hi-lites in sync with Firestore.</li>
 * </ul>
 *
 * The public asynchronous methods run their work on a background executor; the *Sync methods do
 * the same work synchronously.
 */
public class HighlightsManager {
  private static final String _tag = "HighlightsManager";

  /**
   * In-memory state of the hi-lite that was last started or added.
   */
  private static final HighlightsState highlightsState = new HighlightsState();

  public static HighlightsState getHighlightsState() {
    return highlightsState;
  }

  /**
   * The goal of this method is to do the following
   *
   * <ul>
   *     <li>Add the hi-lite requested to the recording appropriately in case of a conflict (or
   *     overlap)</li>
   *     <li>Send the respective hi-lite created as part of the conflict or overlap resolution</li>
   * </ul>
   * @param context
   *     the context used to reach the application's state
   *@param positionInMs
   *     the playback position in ms or the recorder's position in ms
   */
  public static void onHighlightSingleTap(@NonNull final Context context,
      final int positionInMs, final boolean fromPlayback) {
    Timber.tag(_tag).d("onHighlightSingleTap positionInMs:%d, fromPlayback:%s", positionInMs, fromPlayback);
    // The work runs on the application's executor; completion and errors are handled on the
    // Android main thread. The caller gets no result, and failures are only reported.
    Completable.fromAction(() -> addFiniteHighlightAsync(context, positionInMs, fromPlayback))
        .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getCompressionExecutor().get()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> onSingleTapComplete(), throwable -> handleSingleTapError(throwable));
  }

  /**
   * Exceptions reach the error callback of onHighlightSingleTap, where they are only reported.
   */
  private static void addFiniteHighlightAsync(@NonNull final Context context,
      final int positionInMs, final boolean fromPlayback) throws Exception {
    addFiniteHighlightSync(context, positionInMs, fromPlayback);
  }

  private static void handleSingleTapError(final Throwable throwable) throws Exception {
    ExceptionUtils.reportException(throwable);
  }

  /**
   * Removes the hi-lite with id highlightId from the recording indicated by recordingId on a
   * background thread, including its Firestore record if needed.
   *
   * @param values
   *     the app's values
   * @param context
   *     the context used to reach the application's state
   * @param recordingId
   *     The id of the recording that holds the hi-lite
   * @param highlightId
   *     The id of the hi-lite to remove
   * @param donePressFn
   *     Notified on the UI thread after this operation completes or fails.
   */
  public static void removeHighlightFromRecording(@NonNull final Values values,
      @NonNull final Context context,
      @NonNull final String recordingId,
      @NonNull final String highlightId,
      @Nullable final OnHighlightUpdatedListener donePressFn) {
    Timber.tag(_tag).d("removeHighlightFromRecording recordingId:%s, highlightId:%s", recordingId, highlightId);
    // The listener, if present, is notified on the Android main thread, both on success and on
    // failure.
    Completable.fromAction(() -> removeHighlightInBackground(values, recordingId, highlightId))
        .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getCompressionExecutor().get()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> notifyRemoveSucceeded(donePressFn), throwable -> notifyRemoveFailed(donePressFn, throwable));
  }

  private static Object removeHighlightInBackground(@NonNull final Values values, @NonNull final String recordingId, @NonNull final String highlightId) throws Exception {
    return removeHighlightFromRecordingSync(values, recordingId, highlightId);
  }

  private static void notifyRemoveSucceeded(@Nullable final OnHighlightUpdatedListener highlightUpdatedListener) throws Exception {
    if (highlightUpdatedListener != null) {
      highlightUpdatedListener.onUpdated();
    }
  }

  /**
   * The failure is reported before the listener is told, so it is recorded even if the listener
   * throws.
   */
  private static void notifyRemoveFailed(@Nullable final OnHighlightUpdatedListener highlightUpdatedListener, final Throwable throwable) throws Exception {
    ExceptionUtils.reportException(throwable);
    if (highlightUpdatedListener != null) {
      highlightUpdatedListener.onUpdateFailed(throwable);
    }
  }

  /**
   * The goal of this method is to build an in-memory-only representation of an infinite hi-lite that
   * needs full definition when the user press stop while the recording/playback is going on.
   *
   * <ul>
   *     <li>Create an in-memory hi-lite with no duration corresponding to the recording id.</li>
   *     <li>Old in-memory hi-lite gets wiped.</li>
   * </ul>
   *
   * No Firestore or another cloud needs to be updated at this time as this code is only to create
   * an in memory representation only
   * @param context
   *     the context used to reach the application's state
   * @param startTimeInMs
   *     The position in ms of the recording or the playback of the audio file
   * @param fromPlayback
   *     Whether this is playback of an existing audio file or during recording
   */
  public static void toggleHighlightStart(@NonNull final Context context,
      final int startTimeInMs,
      final boolean fromPlayback) {
    Timber.tag(_tag).d("toggleHighlightStart startTimeInms:%d, fromPlayback:%s", startTimeInMs, fromPlayback);
    // Only in-memory state and live data change here. Failures are reported and not passed back to
    // the caller.
    Completable.fromAction(() -> runToggleHighlightStart(context, startTimeInMs, fromPlayback))
        .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getCompressionExecutor().get()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> onToggleStartComplete(), throwable -> handleToggleStartError(throwable));
  }

  private static void runToggleHighlightStart(@NonNull final Context context,
      final int startTimeInMs,
      final boolean fromPlayback) throws Exception {
    toggleHighlightStartSync(context, startTimeInMs, fromPlayback);
  }

  private static void handleToggleStartError(final Throwable throwable) throws Exception {
    ExceptionUtils.reportException(throwable);
  }

  /**
   * The goal of this would normally be to
   *
   * <ul>
   *     <li>Update the hi-lite that has an empty duration with at the very minimum the same stop
   *     time</li>
   *     <li>Remove all hi-lites that conflict with this "now terminated hi-lite"</li>
   *     <li>Set the terminated hi-lite </li>
   *     <li>Update Firestore with the removed and the set hi-lite </li>
   * </ul>
   *
   * This shall occur only if the user has pressed a previous start(via toggleHighlightStart) earlier
   */
  public static void toggleHighlightStop(@NonNull final Context context,
      final int stopTimeInMs,
      final boolean fromPlayback) {
    Timber.tag(_tag).d("toggleHighlightStop stopTimeInMs:%d, fromPlayback:%s", stopTimeInMs, fromPlayback);
    // Does nothing unless toggleHighlightStart left a pending hi-lite and the stop comes after its
    // start.
    Completable.fromAction(() -> runToggleHighlightStop(context, stopTimeInMs, fromPlayback))
        .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getCompressionExecutor().get()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> onToggleStopComplete(), throwable -> handleToggleStopError(throwable));
  }

  private static void runToggleHighlightStop(@NonNull final Context context,
      final int stopTimeInMs,
      final boolean fromPlayback) throws Exception {
    toggleHighlightStopSync(context, stopTimeInMs, fromPlayback);
  }

  private static void handleToggleStopError(final Throwable throwable) throws Exception {
    ExceptionUtils.reportException(throwable);
  }

  /**
   * The goal of this would normally be to
   *
   * <ul>
   *     <li>Update the recording's hi-lite with id <b>highlightId</b> with the offset and the
   *     duration described in this method</li>
   *     <li>signal the listener once the update completes or fails</li>
   * </ul>
   * @param context
   *     the context used to reach the application's state
   * @param recordingId
   *     The id of the recording that holds the hi-lite
   * @param highlightId
   *     The id of the hi-lite that needs updating
   * @param donePressFn
   *     Notified on the UI thread after this operation completes or fails.
   */
  public static void updateHighlight(@NonNull final Context context,
      @NonNull final String recordingId,
      @NonNull final String highlightId,
      final int startPositionInMs,
      final int duration,
      @Nullable final OnHighlightUpdatedListener donePressFn) {
    Timber.tag(_tag).d("updateHighlight recordingId:%s, highlightId:%s, startPositionInMs:%d, duration:%d",
        recordingId, highlightId, startPositionInMs, duration);
    // The listener, if present, is notified on the Android main thread once the update completes
    // or fails.
    Completable.fromAction(
        () -> runUpdateHighlight(context, recordingId, highlightId, startPositionInMs, duration))
        .subscribeOn(Schedulers.from((Executor) RecorderApplication.getComponent(context).getCompressionExecutor().get()))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(() -> notifyUpdateSucceeded(donePressFn), throwable -> notifyUpdateFailed(donePressFn, throwable));
  }

  private static void runUpdateHighlight(@NonNull final Context context, @NonNull final String recordingId, @NonNull final String highlightId, final int startPositionInMs, final int duration) throws Exception {
    updateHighlightSync(context, recordingId, highlightId, startPositionInMs, duration);
  }

  private static void notifyUpdateSucceeded(@Nullable final OnHighlightUpdatedListener highlightUpdatedListener) throws Exception {
    if (highlightUpdatedListener != null) {
      highlightUpdatedListener.onUpdated();
    }
  }

  private static void notifyUpdateFailed(@Nullable final OnHighlightUpdatedListener highlightUpdatedListener, final Throwable throwable) throws Exception {
    ExceptionUtils.reportException(throwable);
    if (highlightUpdatedListener != null) {
      highlightUpdatedListener.onUpdateFailed(throwable);
    }
  }

  /**
   * Returns true in every case. The Realm is closed when the try block ends, even if the check
   * throws.
   */
  @WorkerThread
  public static boolean haltCheckForHighlightSync(@NonNull final Context context,
      @NonNull final String recordingId,
      final int stopTimeInMs, final boolean fromPlayback) {
    Timber.tag(_tag).d("haltCheckForHighlightSync");
    try(Realm realm = Realm.getDefaultInstance()) {
      return haltCheckForHighlightSyncInRealm(context, recordingId, stopTimeInMs, fromPlayback, realm
      );
    }
  }

  public interface OnHighlightUpdatedListener {
    /**
     * The method that is invoked if the updates happened normally
     */
    public void onUpdated();

    /**
     * The method that is invoked if there were any issue(s) while updating the hi-lite
     */
    public void onUpdateFailed(final Throwable throwable);
  }

  /**
   * The caller supplies the Realm and the recording. Each hi-lite object is deleted by its id.
   */
  @WorkerThread
  public static void deleteAllHighlightsFromRecording(@NonNull final Recording recording,
                                               final Realm realm) {
    Timber.tag(_tag).d("deleteAllHighlightsFromARecordingBeforeDeletingRecordingSync");
    realm.beginTransaction();
    for (Highlight highlight: recording.getHighlights()) {
      final String highlightId = highlight.getId();
      RecordingDataManager.queryHighlightsById(realm, highlightId).deleteAllFromRealm();
    }
    realm.commitTransaction();
  }

  /**
   * The goal of this method is to add a finite hi-lite at the given position to the recording.
   * Assuming this finite hi-lite doesn't collide with any other hi-lite already existing in there,
   * only this hi-lite will be added to the recording
   *
   * If this finite highlight request causes a conflict OR an overlap with an existing hi-lite on a
   * recording, then make changes like so
   *
   * <ul>
   *     <li>Remove any hi-lites from the conflicting ones from the recording</li>
   *     <li>Merge this new hi-lite to existing ones if they are overlapping</li>
   *     <li>Update Fire store's cloud hi-lite records corresponding to the recording based on
   *     the change(s) described above</li>
   * </ul>
   */
  @WorkerThread
  static boolean addFiniteHighlightSync(@NonNull final Context context,
      final int positionInMs,
      final boolean fromPlayback) {
    Timber.tag(_tag).d("addFiniteHighlightSync");
    try (Realm realm = Realm.getDefaultInstance()) {
      return addFiniteHighlightWithRealm(context, positionInMs, fromPlayback,
          getHighlightsState(), realm
      );
    }
  }

  /**
   * This method does the work described in {@link #addFiniteHighlightSync(Context, int, boolean)}
   * @param context
   *     the context used to reach the application's state
   * @param positionInMs
   *     same as needed by {@link #addFiniteHighlightSync(Context, int, boolean)}
   * @param fromPlayback
   *     same as needed by {@link #addFiniteHighlightSync(Context, int, boolean)}
   * @return always true
   */
  @VisibleForTesting
  @WorkerThread
  static boolean addFiniteHighlightWithRealm(@NonNull final Context context,
      final int positionInMs, final boolean fromPlayback, @NonNull final HighlightsState highlightsState, @NonNull final Realm realm) {
    Timber.tag(_tag).d("onHighlightSingleTap");
    final Values values = RecorderApplication.getValues(context);
    final String recordingId = getIdOfRecordingBasedOnContext(context, fromPlayback);
    final Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
    // Drop any pending hi-lite before adding the finite one
    highlightsState.clear();
    // startTime : duration
    final Pair<Integer, Integer> startTimeAndDuration =
        HighlightsFindStartTimeAndDuration.findStartTimeAndDuration(
        positionInMs,
        fromPlayback ? recording.getDuration() : -1,
            values,
            fromPlayback);
    final HighlightsOverlapHuntResult highlightOverlapHuntResult =
        HighlightsOverlapHunter.hunt(
        startTimeAndDuration.first,
        startTimeAndDuration.second,
        recording.getHighlights()
    );
    final Highlight outputHighlightLiteHack = removeOverlappingHighlightsAndFindOutputHighlight(
        values,
        recordingId,
        startTimeAndDuration.first,
        startTimeAndDuration.second,
        highlightOverlapHuntResult, realm
    );
    addHighlightToRealmAtPosition(recordingId, highlightOverlapHuntResult.getIndex(), outputHighlightLiteHack, realm);
    // The finite hi-lite is kept as the last added one, so a halt before its end can trim it to
    // the halt point in haltCheckForHighlightSyncNotAToggle.
    highlightsState.update(outputHighlightLiteHack, recordingId);
    updateOutputHighlightToLiveData(context, fromPlayback, outputHighlightLiteHack);
    // The hi-lite is committed to Realm before it is sent to the cloud.
    FirestoreHighlightsManager.addHighlightToCloudIfNeeded(values, recordingId, outputHighlightLiteHack, realm);
    return true;
  }

  /**
   * While recording, nothing is published if there is no secondary recording state.
   */
  static void updateOutputHighlightToLiveData(@NonNull final Context context, final boolean fromPlayback,
                                       @NonNull @UnManaged final Highlight outputHighlightLiteHack) {
    Timber.tag(_tag).d("updateOutputHighlightToLiveData fromPlayback:%b", fromPlayback);
    // Within a recording being playback
    // We need to send this highlight to playback state live data
    if (fromPlayback) {
      RecorderApplication.getPlaybackState(context).getSecondaryState().postCurrentHighlight(outputHighlightLiteHack);
    } else {
      final SecondaryRecordingState secondaryRecordingState = RecorderApplication.getRecordingState(context).getSecondaryRecordingState();
      if (secondaryRecordingState != null) {
        secondaryRecordingState.setLiveUserInitiatedHighlight(outputHighlightLiteHack);
      }
    }
  }

  /**
   * During playback, this is the id of the recording being played; otherwise it is the id of the
   * secondary recording state.
   */
  static String getIdOfRecordingBasedOnContext(@NonNull final Context context, final boolean fromPlayback) {
    Timber.tag(_tag).d("getIdOfRecordingBasedOnContext fromPlayback:%b", fromPlayback);
    final String out;
    if (fromPlayback) {
      out = RecorderApplication.getPlaybackState(context).getSecondaryState().getPendingPath();
      Timber.tag(_tag).i("Found during playback:%s", out);
    } else {
      out = RecorderApplication.getRecordingState(context).getSecondaryRecordingState().getId();
      Timber.tag(_tag).i("Found during recording:%s", out);
    }
    return out;
  }

  static void addHighlightToRealmAtPosition(@NonNull final String id,
      final int indexOfHighlightInsertion, @NonNull @UnManaged final Highlight highlight, @NonNull final Realm realm) {
    Timber.tag(_tag).d("addHighlightToRealmAtPosition id:%s, indexOfHighlightInsertion:%d", id, indexOfHighlightInsertion);
    realm.beginTransaction();
    final Recording recording = RecordingDataManager.findRecordingById(realm, id);
    // The hi-lite is inserted at the index the overlap hunt reported.
    recording.getHighlights().add(indexOfHighlightInsertion, highlight);
    final long currentTimeMillis = System.currentTimeMillis();
    // One clock reading stamps both fields, so the recording's hi-lite time and update time agree.
    recording.setUpdatedHighlights(currentTimeMillis);
    recording.setUpdated(currentTimeMillis);
    realm.commitTransaction();
  }

  /**
   * The goal of this method is to prepare a possible output hi-lite for this conflict which might
   * still turn out to be a single finite hi-lite. Overlapping hi-lites are removed from the
   * recording in Realm and also in Firestore
   * @param values
   *     the app's values
   * @param recordingId
   *     recording id of the recording whose hi-lites are to be investigated for overlap with the
   *     new hi-lite that is desired to be added
   * @param startTimeInms
   *     startTime of the current finite hi-lite request
   * @param duration
   *     duration of the hi-lite request
   * @param hunted
   *     The overlap hunt result for the hi-lite request in the context of {@code recordingId}
   * @param realm
   *     The realm object to rely on to do this mutation
   * @return outputHighlight    a hi-lite object that is proposed to be added to the
   * {@code recordingId}
   */
  @NonNull
  @UnManaged
  static Highlight removeOverlappingHighlightsAndFindOutputHighlight(@NonNull final Values values,
      @NonNull final String recordingId, final int startTimeInms, final int duration,
      @NonNull final HighlightsOverlapHuntResult hunted, @NonNull final Realm realm) {
    Timber.tag(_tag).d("removeOverlappingHighlightsAndFindOutputHighlight");
    final Highlight code;
    // With overlaps, startTimeInms and duration are not used: the hunted hi-lites are removed from
    // Realm and Firestore, and the hunt's merged hi-lite is returned in their place.
    if (hunted.getHighlights().size() > 0) {
      removeHighlightsIfNeeded(values, recordingId, hunted, realm);
      code = hunted.getMergedHighlight();
    } else {
      final long currentTimeMillis = System.currentTimeMillis();
      // Both timestamps take one clock reading, so they match on a new hi-lite.
      code = new Highlight(startTimeInms, duration, null, currentTimeMillis, currentTimeMillis);
    }
    return code;
  }

  /**
   * Each removal also updates Firestore for that hi-lite, one at a time.
   */
  static void removeHighlightsIfNeeded(@NonNull final Values values, @NonNull final String recordingId,
                                @NonNull final HighlightsOverlapHuntResult hunted,
                                @NonNull final Realm realm) {
    Timber.tag(_tag).d("removeHighlightsIfNeeded");
    for (@UnManaged Highlight highlight: hunted.getHighlights()) {
      removeHighlightFromRecordingInRealm(values, recordingId, highlight.getId(), realm);
    }
  }

  @WorkerThread
  static boolean removeHighlightFromRecordingSync(@NonNull final Values values,
      @NonNull final String recordingId,
      @NonNull final String highlightId) {
    Timber.tag(_tag).d("removeHighlightFromRecordingSync recordingId:%s, highlightId:%s", recordingId, highlightId);
    try (Realm realm = Realm.getDefaultInstance()) {
      return removeHighlightFromRecordingInRealm(values, recordingId, highlightId, realm
      );
    }
  }

  /**
   * Returns false when the recording or the hi-lite is missing or no longer valid. Then neither
   * Realm nor Firestore is changed.
   */
  @VisibleForTesting
  @WorkerThread
  static boolean removeHighlightFromRecordingInRealm(@NonNull final Values values,
      @NonNull final String recordingId,
      @NonNull final String highlightId,
      @NonNull final Realm realm) {
    Timber.tag(_tag).d("removeHighlightFromRecordingSync recordingId:%s, highlightId:%s", recordingId, highlightId);
    realm.beginTransaction();
    final Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
    if (recording == null || !RealmObject.isValid(recording)) {
      Timber.tag(_tag).i("Recording with id %s does not exist", recordingId);
      realm.cancelTransaction();
      return false;
    }
    final Highlight result = RecordingDataManager.findHighlightById(realm, highlightId);
    if (result == null || !RealmObject.isValid(result)) {
      Timber.tag(_tag).i("Highlight with id %s does not exist", highlightId);
      realm.cancelTransaction();
      return false;
    }
    // The hi-lite is taken out of the recording's list before its own object is deleted by id.
    recording.getHighlights().remove(result);
    final long currentTimeMillis = System.currentTimeMillis();
    recording.setUpdatedHighlights(currentTimeMillis);
    recording.setUpdated(currentTimeMillis);
    RecordingDataManager.queryHighlightsById(realm, highlightId).deleteAllFromRealm();
    realm.commitTransaction();
    // The cloud removal runs only after the local change has been committed, and only when both
    // the recording and the hi-lite were found.
    FirestoreHighlightsManager.removeHighlightToCloudIfNeeded(values, recordingId, highlightId, realm );
    return true;
  }

  /**
   * The goal of this method is to build an in-memory-only representation of an infinite hi-lite that
   * to be borne only for the recording ID indicated , in case when the user press stop while the
   * recording/playback is going on.
   *
   * <ul>
   *     <li>Create an in-memory hi-lite with no duration corresponding to the recording id.</li>
   *     <li>Old in-memory hi-lite gets wiped.</li>
   * </ul>
   *
   * No Firestore or another cloud needs to be updated at this time as this code is only to create
   * an in memory representation only
   * @param context
   *     the context used to reach the application's state
   * @param fromPlayback
   *     Whether this is playback of an existing audio file or during recording
   * @param highlightStartInms
   *     The position in ms of the recording or the playback of the audio file
   *
   * @return always true
   */
  @WorkerThread
  static boolean toggleHighlightStartSync(@NonNull final Context context,
      final int highlightStartInms,
      final boolean fromPlayback) {
    Timber.tag(_tag).d("toggleHighlightStartSync");
    return toggleHighlightStartWithState(context, highlightStartInms, fromPlayback, getHighlightsState());
  }

  /**
   * Takes the state as a parameter so tests can pass their own instance instead of the shared one.
   */
  @WorkerThread
  @VisibleForTesting
  static boolean toggleHighlightStartWithState(@NonNull final Context context,
      final int highlightStartInMs, final boolean fromPlayback, @NonNull final HighlightsState highlightsState) {
    Timber.tag(_tag).d("toggleHighlightStartWithState");
    final long currentTimeMillis = System.currentTimeMillis();
    // A duration of -1 marks this hi-lite as open-ended until a stop or a halt check fixes it. It
    // is kept only in highlightsState and live data, not in Realm or Firestore.
    final Highlight outputHighlight = new Highlight(highlightStartInMs, -1, null, currentTimeMillis, currentTimeMillis);
    final String id ;
    if (fromPlayback) {
      id = RecorderApplication.getPlaybackState(context).getSecondaryState().getPendingPath();
    } else {
      id = RecorderApplication.getRecordingState(context).getSecondaryRecordingState().getId();
    }
    // Replaces any earlier pending hi-lite; only one can be pending at a time.
    highlightsState.update(outputHighlight, id);
    updateOutputHighlightToLiveData(context, fromPlayback, outputHighlight);
    return true;
  }

  /**
   * The goal of this method is to complete the in-memory infinite hi-lite started earlier, ending
   * it at stopTimeInMs, and to store it in Realm and Firestore.
   *
   * @param context
   *     the context used to reach the application's state
   * @param stopTimeInMs
   *     The position in ms of the recording or the playback at which the user wants to see the
   *     highlight end
   * @param fromPlayback
   *     Whether this is playback of an existing audio file or during recording
   *
   * @return true only if the stored hi-lite was completed
   */
  @WorkerThread
  static boolean toggleHighlightStopSync(@NonNull final Context context,
      final int stopTimeInMs,
      final boolean fromPlayback) {
    Timber.tag(_tag).d("toggleHighlightStopSync");
    try (Realm realm = Realm.getDefaultInstance()) {
      return toggleHighlightStopInRealm(context, stopTimeInMs, fromPlayback, realm
      );
    }
  }

  /**
   * Always uses the shared highlightsState.
   */
  @WorkerThread
  static boolean toggleHighlightStopInRealm(@NonNull final Context context, final int stopTimeInMs, final boolean fromPlayback, @NonNull final Realm realm) {
    Timber.tag(_tag).d("toggleHighlightStopSync");
    return toggleHighlightStopWithState(context, stopTimeInMs, fromPlayback, getHighlightsState(), realm
    );
  }

  /**
   * The point of this method is to set the duration of the hi-lite started earlier, if
   * stopTimeInMs is after its start
   * @param context
   *     the context used to reach the application's state
   * @param stopTimeInMs
   *     stop time in ms
   * @param fromPlayback
   *     Whether this is during playback or recording
   * @param highlightsState
   *     The state holding the started hi-lite and the id of its recording
   * @param realm
   *     The realm used for the updates
   * @return success or failure
   */
  @WorkerThread
  @VisibleForTesting
  static boolean toggleHighlightStopWithState(@NonNull final Context context,
      final int stopTimeInMs,
      final boolean fromPlayback, @NonNull final HighlightsState highlightsState, @NonNull final Realm realm) {
    Timber.tag(_tag).d("toggleHighlightStop");
    final Values values = RecorderApplication.getValues(context);
    // Without a pending hi-lite, or once it is no longer valid, a stop does nothing and returns
    // false.
    if (highlightsState.getHighlight() == null || !highlightsState.getHighlight().isValid()) {
      Timber.tag(_tag).d("Error: stored highlight not found while highlight toggle stop, not doing anything");
      return false;
    }
    // Stop must be strictly after start, so a zero or negative duration is never stored. For
    // example, start 5000 and stop 8000 give a duration of 3000; stop 5000 is rejected.
    if (stopTimeInMs > highlightsState.getHighlight().getStartTimeInRecording()) {
      toggleHighlightStopAct(context, stopTimeInMs, fromPlayback, highlightsState, realm, values);
      return true;
    } else {
      Timber.tag(_tag).d("stopTimeInMs cannot be lesser than startTimeInMs");
      return false;
    }
  }

  /**
   * Expects highlightsState to hold a valid pending hi-lite with a start before stopTimeInMs, as
   * checked in toggleHighlightStopWithState.
   */
  @WorkerThread
  static void toggleHighlightStopAct(@NonNull final Context context, final int stopTimeInMs, final boolean fromPlayback, @NonNull final HighlightsState highlightsState, @NonNull final Realm realm, final Values values) {
    Timber.tag(_tag).d("toggleHighlightStop_act stopTimeInMs:%d, fromPlayback:%b, recordingId in highlightSide:%s, highlightId:%s",
        stopTimeInMs, fromPlayback, highlightsState.getLabel(), highlightsState.getHighlight().getId());
    // The duration is derived from the stored start, not passed in. For example, start 4000 and
    // stop 9500 give 5500.
    final int duration = stopTimeInMs - highlightsState.getHighlight().getStartTimeInRecording();
    final Recording recording = RecordingDataManager.findRecordingById(realm, highlightsState.getLabel());
    final HighlightsOverlapHuntResult highlightOverlapHuntResult =
        HighlightsOverlapHunter.hunt(
            highlightsState.getHighlight().getStartTimeInRecording(),
            duration,
            recording.getHighlights()
        );
    final Highlight outputHighlightLiteHack = removeOverlappingHighlightsAndFindOutputHighlight(
        values,
        highlightsState.getLabel(),
        highlightsState.getHighlight().getStartTimeInRecording(),
        duration,
        highlightOverlapHuntResult, realm
    );
    // The hi-lite is stored locally before it is sent to the cloud. The pending state and live
    // data are cleared only after both steps.
    addHighlightToRealmAtPosition(highlightsState.getLabel(), highlightOverlapHuntResult.getIndex(), outputHighlightLiteHack, realm);
    FirestoreHighlightsManager.addHighlightToCloudIfNeeded(values, highlightsState.getLabel(), outputHighlightLiteHack, realm);
    // Clearing the state means a second stop, or a later halt check, finds nothing to complete.
    highlightsState.clear();
    clearUserInitiatedHighlightLiveData(context, fromPlayback);
  }

  /**
   * Run after a pending hi-lite is stored, so the UI no longer shows it as live.
   */
  static void clearUserInitiatedHighlightLiveData(@NonNull final Context context, final boolean fromPlayback) {
    Timber.tag(_tag).d("clearTheUserInitiatedHighlightLiveData");
    if (fromPlayback) {
      RecorderApplication.getPlaybackState(context).getSecondaryState().clearCurrentHighlight();
    } else {
      RecorderApplication.getRecordingState(context).getSecondaryRecordingState().clearUserInitiatedHighlight();
    }
  }

  @VisibleForTesting
  @WorkerThread
  static boolean haltCheckForHighlightSyncInRealm(@NonNull final Context context, @NonNull final String recordingId, final int stopTimeInMs, final boolean fromPlayback, @NonNull final Realm realm) {
    Timber.tag(_tag).d("haltCheckForHighlightSync");
    return haltCheckForHighlight(context, recordingId, stopTimeInMs, fromPlayback, getHighlightsState(), realm
    );
  }

  /**
   * Runs when recording or playback halts. A pending or last-added hi-lite for this recording is
   * completed or trimmed at stopInMs.
   */
  static boolean haltCheckForHighlight(@NonNull final Context context, @NonNull final String recordingId, final int stopInMs, final boolean fromPlayback, @NonNull final HighlightsState highlightsState, @NonNull final Realm realm) {
    Timber.tag(_tag).d("haltCheckForHighlight");
    if (highlightsState.getHighlight() != null && highlightsState.getHighlight().isValid()) {
      // The pending state belongs to one recording only. A halt for a different recording discards
      // the state without touching either recording.
      if (highlightsState.getLabel().equals(recordingId)) {
        final Values values = RecorderApplication.getValues(context);
        // A negative duration marks a pending open-ended hi-lite started by toggleHighlightStart,
        // which is completed at stopInMs. A zero or positive duration marks a finite hi-lite
        // already stored, which may only be trimmed.
        if (highlightsState.getHighlight().getDuration() < 0) {
          toggleHighlightStopSync(context, stopInMs, fromPlayback);
        } else {
          haltCheckForHighlightSyncNotAToggle(recordingId, stopInMs, values, highlightsState, realm
          );
        }
      } else {
        highlightsState.clear();
      }
    }
    // Always true, whichever branch ran, including when no hi-lite was pending.
    return true;
  }

  @WorkerThread
  static void haltCheckForHighlightSyncNotAToggle(@NonNull final String recordingId, final int stopTimeInMs, @NonNull final Values values, @NonNull final HighlightsState highlightsState, @NonNull final Realm realm) {
    Timber.tag(_tag).d("haltCheckForHighlightSync_notAToggleSync recordingId:%s, lastHighlightAdded#getStartTimeInRecording:%d, lastHighlightAdded#duration:%d, haltTimeInMs:%d",
        recordingId,
        highlightsState.getHighlight().getStartTimeInRecording(),
        highlightsState.getHighlight().getDuration(),
        stopTimeInMs);
    // Trims only when the stored hi-lite ends strictly after the halt point. For example, start
    // 10000 and duration 5000 end at 15000; a halt at 12000 gives a new duration of 12000 - 10000
    // = 2000. An end equal to or before the halt leaves the hi-lite as stored.
    if (highlightsState.getHighlight().getStartTimeInRecording() + highlightsState.getHighlight().getDuration() > stopTimeInMs) {
      @Nullable final Map<String, Object> updatedValues =
          updateExistingHighlightInRealmWithNewDuration(
          recordingId,
          highlightsState.getHighlight().getId(),
          stopTimeInMs - highlightsState.getHighlight().getStartTimeInRecording(), realm
      );
      // Firestore is updated only when the Realm update found both the recording and the hi-lite.
      if (updatedValues != null) {
        FirestoreHighlightsManager.haltCheckAndUpdateCloudIfNeeded(recordingId, values, realm, highlightsState.getHighlight().getId(), updatedValues);
      }
      highlightsState.clear();
    } else {
      // The last-added hi-lite already ends by the halt point, so it is kept as stored and only
      // the state is dropped.
      highlightsState.clear();
    }
  }

  /**
   * Returns null when the recording or the hi-lite is missing or invalid. The caller then skips
   * the Firestore update.
   */
  static Map<String, Object> updateExistingHighlightInRealmWithNewDuration(@NonNull final String recordingId, @NonNull final String highlightId, final int newDuration, @NonNull final Realm realm) {
    Timber.tag(_tag).d("updateExistingHighlightInRealmWithNewDuration");
    final Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
    final Highlight result = RecordingDataManager.findHighlightById(realm, highlightId);
    if (recording == null || !RealmObject.isValid(recording)) {
      Timber.tag(_tag).d("Invalid recording :%s", recordingId);
      return null;
    }
    if (result == null || !RealmObject.isValid(result)) {
      Timber.tag(_tag).d("Invalid highlight :%s", highlightId);
      return null;
    }
    realm.beginTransaction();
    result.setDuration(newDuration);
    final long millis = System.currentTimeMillis();
    result.setUpdatedOn(millis);
    recording.setUpdatedHighlights(millis);
    recording.setUpdated(millis);
    realm.commitTransaction();
    // The hi-lite is read again after the commit, so the map holds the stored values.
    final Highlight findPrimaryKey = RecordingDataManager.findHighlightById(realm, highlightId);
    final Map<String, Object> updatedValues = new HashMap<>();
    // Only duration and updatedOn changed, so only those two fields are put in the map for the
    // cloud.
    findPrimaryKey.mapOperations().putDuration(updatedValues);
    findPrimaryKey.mapOperations().putUpdatedOn(updatedValues);
    return updatedValues;
  }

  /**
   * Returns null when the recording or the hi-lite is missing or invalid. Otherwise returns the
   * Firestore map built from the re-read hi-lite.
   */
  static Map<String, Object> updateExistingHighlightInRealm(@NonNull final String recordingId,
      @NonNull final String highlightId,
      final int startTimeInms,
      final int duration,
      @NonNull final Realm realm) {
    Timber.tag(_tag).d("updateExistingHighlightInRealm");
    final Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
    final Highlight result = RecordingDataManager.findHighlightById(realm, highlightId);
    if (recording == null || !RealmObject.isValid(recording)) {
      Timber.tag(_tag).d("Invalid recording :%s", recordingId);
      return null;
    }
    if (result == null || !RealmObject.isValid(result)) {
      Timber.tag(_tag).d("Invalid highlight :%s", highlightId);
      return null;
    }
    realm.beginTransaction();
    result.setStartTimeInRecording(startTimeInms);
    result.setDuration(duration);
    final long millis = System.currentTimeMillis();
    result.setUpdatedOn(millis);
    recording.setUpdatedHighlights(millis);
    recording.setUpdated(millis);
    realm.commitTransaction();
    final Highlight findPrimaryKey = RecordingDataManager.findHighlightById(realm, highlightId);
    return FirestoreHighlightsManager.getHighlightMapForUpdatedHighlight(findPrimaryKey);
  }

  /**
   * The goal of this method is to
   *
   * <ul>
   *     <li>Set the start time and duration of the hi-lite with id highlightId that is part of the
   *     recording indicated by recordingId, merging it with overlapping hi-lites if needed.</li>
   *     <li>If this recording exists, send this modified hi-lite to Firestore </li>
   * </ul>
   * @param context
   *     the context used to reach the application's state
   * @param recordingId
   *     The id of the recording that holds the hi-lite
   * @param highlightId
   *     The id of the hi-lite that needs updating
   * @param startPositionInMs
   *     The new startTime in ms within the audio file for the hi-lite as modified by the user
   * @param duration
   *     The new duration in ms within the audio file for the hi-lite as modified by the user
   */
  @WorkerThread
  static boolean updateHighlightSync(@NonNull final Context context,
      @NonNull final String recordingId,
      @NonNull final String highlightId,
      final int startPositionInMs,
      final int duration) {
    Timber.tag(_tag).d("updateHighlight");
    try (Realm realm = Realm.getDefaultInstance()) {
      return updateHighlightInRealm(
          context,
          recordingId,
          highlightId,
          startPositionInMs,
          duration,
          realm
      );
    }
  }

  /**
   * Returns false when either the recording or the hi-lite is not found, with nothing changed.
   * Otherwise returns true.
   */
  @VisibleForTesting
  @WorkerThread
  static boolean updateHighlightInRealm(@NonNull final Context context, @NonNull final String recordingId, @NonNull final String highlightId, final int startPositionInMs, final int duration, @NonNull final Realm realm) {
    Timber.tag(_tag).d("updateHighlightsSync");
    final Values values = RecorderApplication.getValues(context);
    final Recording recording = RecordingDataManager.findRecordingById(realm, recordingId);
    if (recording == null) {
      Timber.tag(_tag).d("Recording with id %s does not exist", recordingId);
      return false;
    }
    final Highlight result = RecordingDataManager.findHighlightById(realm, highlightId);
    if (result == null) {
      Timber.tag(_tag).d("Highlight with id %s does not exist", highlightId);
      return false;
    }
    final HighlightsOverlapHuntResult hunt =
        HighlightsOverlapHunter.hunt(startPositionInMs, duration, recording.getHighlights().where().notEqualTo("id", highlightId).findAll());
    // The edited hi-lite is hunted against the others only. With overlaps, it and every hunted
    // hi-lite are removed and the merged one is added as a new entry. Without overlaps, the
    // existing hi-lite is edited in place and only its changed fields go to Firestore.
    if (hunt.getHighlights().size() > 0) {
      removeHighlightFromRecordingInRealm(values, recordingId, highlightId, realm);
      updateHighlightsSyncNeedToDelete(recordingId, realm, values, hunt);
    } else {
      updateHighlightsSyncNoOverlap(recordingId,
          highlightId,
          startPositionInMs,
          duration,
          realm, values
      );
    }
    return true;
  }

  /**
   * The edited hi-lite is replaced by the hunt's merged one, which is stored as a new entry at the
   * hunt's index.
   */
  @WorkerThread
  static void updateHighlightsSyncNeedToDelete(@NonNull final String recordingId, @NonNull final Realm realm, Values values, HighlightsOverlapHuntResult hunt) {
    Timber.tag(_tag).d("updateHighlightsSync_needToDelete");
    final Highlight outputHighlight = removeOverlappingHighlightsAndFindOutputHighlight(
        values,
        recordingId,
        hunt.getMergedHighlight().getStartTimeInRecording(),
        hunt.getMergedHighlight().getDuration(),
        hunt, realm
    );
    addHighlightToRealmAtPosition(recordingId, hunt.getIndex(), outputHighlight, realm);
    FirestoreHighlightsManager.addHighlightToCloudIfNeeded(values, recordingId, outputHighlight, realm);
  }

  /**
   * The hi-lite keeps its id; only its start, duration and update times change.
   */
  @WorkerThread
  static void updateHighlightsSyncNoOverlap(@NonNull final String recordingId, @NonNull final String highlightId, final int startPositionInMs, final int duration, @NonNull final Realm realm, Values values) {
    Timber.tag(_tag).d("updateHighlightsSync_noOverlappingHighlights");
    final Map<String, Object> updatedFieldsInCloud =
        updateExistingHighlightInRealm(recordingId, highlightId, startPositionInMs, duration, realm);
    if (updatedFieldsInCloud != null) {
      FirestoreHighlightsManager.updateHighlightInFirestoreIfNeeded(recordingId, highlightId,
          realm, values, updatedFieldsInCloud
      );
    }
  }

  /**
   * No work is needed after success; errors go to handleToggleStopError.
   */
  private static void onToggleStopComplete() throws Exception {
  }

  private static void onToggleStartComplete() throws Exception {
  }

  private static void onSingleTapComplete() throws Exception {
  }
}
