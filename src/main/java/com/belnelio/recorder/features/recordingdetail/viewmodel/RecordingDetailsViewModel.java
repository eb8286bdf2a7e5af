/*
 * Backs the recording list and detail screens. It queries recordings, images and timing pairs from
 * its own Realm, and forwards edits to the note, highlight, image, download and delete managers,
 * logging analytics events for note and highlight changes. The Realm is opened at construction and
 * closed in onCleared, so every managed object it returns, including the cached currentRecording,
 * becomes invalid after clearing. Markdown rendering and the upload executor come from the
 * application's component. The current id and the editing flag live here, so they last as long as
 * the ViewModel, across configuration changes.
 */
package com.belnelio.recorder.features.recordingdetail.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.HighlightDeletedEvent;
import com.belnelio.recorder.analytics.event6.HighlightUpdatedEvent;
import com.belnelio.recorder.analytics.event6.NoteAddedEvent;
import com.belnelio.recorder.analytics.event6.NoteUpdatedEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.highlights.HighlightsManager;
import com.belnelio.recorder.data.images.ImageManager;
import com.belnelio.recorder.data.notes.NotesManager;
import com.belnelio.recorder.data.recording.RecordingDeleteManager;
import com.belnelio.recorder.features.download.DownloadOneRecording;
import com.belnelio.recorder.features.preferences.helper.CommonPreferenceHelper;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;

import in.uncod.android.bypass.Bypass;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class RecordingDetailsViewModel extends AndroidViewModel {
    private static final String TAG = "RecordingDetailsViewModel";
    private Realm realm;
    private ExecutorService executor;
    private Bypass bypass;
    private String currentId;
    private boolean editing;
    public RecordingDetailsViewModel(Application application) {
        super(application);
        bypass = RecorderApplication.getComponent(application).getMarkdownBypass().get();
        // The executor is only handed out through getExecutor; nothing in this class submits work
        // to it.
        executor = RecorderApplication.getComponent(application).getUploadExecutor().get();
        realm = Realm.getDefaultInstance();
    }

    public CharSequence toSpannable(String text) {
        return bypass.markdownToSpannable(text);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (getRealm() != null && !getRealm().isClosed()) {
            getRealm().close();
        }
    }

    public RealmResults<Recording> queryRecordings(String query) {
        // A null or empty query lists every recording newest first; any other text runs a search.
        if (TextUtils.isEmpty(query)) {
            return RecordingDataManager.queryRecordingsNewestFirst(getRealm());
        } else {
            return RecordingDataManager.searchRecordings(getRealm(), query);
        }
    }

    public RealmResults<Recording> getAllRecordings() {
        return queryRecordings("");
    }

    public String getCurrentId() {
        return currentId;
    }
    public void setCurrentId(String id) {
        currentId = id;
    }

    public void setEditing(boolean b) {
        editing = b;
    }

    public boolean isEditing() {
        return editing;
    }

    public Realm getRealm() {
        return realm;
    }

    public void addNote(String id, String text, int position) {
        NotesManager.addNote(RecorderApplication.getValues(getApplication()),
                getApplication().getApplicationContext(), id, position, text, new NotesManager.OnNoteAddedListener() {
                    @Override
                    public void onAdded(final String noteId) {
                        Toast.makeText(getApplication(),
                                getApplication().getString(R.string.add_notes_success),
                                Toast.LENGTH_SHORT)
                                .show();
                        logNoteAdded(id, noteId, text);
                    }

                    @Override
                    public void onAddFailed(Throwable t) {
                        Toast.makeText(getApplication(),
                                getApplication().getString(R.string.add_notes_failed),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    private void logNoteAdded(String recordingId, String noteId, String text) {
        String pendingPath = RecorderApplication
                .getPlaybackState(getApplication())
                .getSecondaryState().getPendingPath();
        NoteAddedEvent.NoteSource source;
        // A note counts as added during playback only when its recording is the pending playback
        // path. Otherwise, including when nothing is pending, it counts as added during recording.
        if (pendingPath != null && pendingPath.equals(recordingId)) {
            source = NoteAddedEvent.NoteSource.DURING_PLAYBACK;
        } else {
            source = NoteAddedEvent.NoteSource.DURING_RECORDING;
        }

        // Only the text's length is logged, so text must be non-null.
        NoteAddedEvent.log(getApplication(), source, text.length(), noteId, recordingId);
    }

    public void updateNote(String recordingId,
                           String noteId,
                           int position,
                           String content,
                           NotesManager.OnNoteUpdatedListener updatedListener) {
        NotesManager.updateNotePositionAndContent(RecorderApplication.getValues(getApplication()),
                getApplication().getApplicationContext(),
                recordingId,
                noteId,
                position,
                content,
                updatedListener);
        // Logged right after the manager call, whatever outcome is later reported to
        // updatedListener.
        logNoteUpdated(recordingId, noteId, content);
    }

    private void logNoteUpdated(String recordingId, String noteId, String text) {
        NoteUpdatedEvent.log(getApplication(), text.length(), noteId, recordingId);
    }

    @Nullable
    @Managed
    public Recording getRecordingById(String recordingId) {
        // Only the most recently returned recording is kept. The previous one goes through
        // RealmObject.removeAllChangeListeners once it passes RealmObject.isValid, so callers should not keep earlier results.
        Recording recording = RecordingDataManager.findRecordingById(getRealm(), recordingId);
        if (currentRecording != null && RealmObject.isValid(currentRecording)) {
            RealmObject.removeAllChangeListeners(currentRecording);
        }
        currentRecording = recording;
        return currentRecording;

    }
    /**
     * Holds the last result of getRecordingById; it is null before the first call or when the last
     * lookup found nothing.
     */
    private @Nullable Recording currentRecording;

    public Single<List<Pair<Integer, Integer>>> getHighlightTimings(List<Highlight> highlights) {
        // Pairs each highlight's time position with its schedulable duration. The mapping runs on
        // the subscribing thread, and observeOn delivers the finished list on the computation
        // scheduler.
        return Observable.fromIterable(highlights)
                .map(RecordingDetailsViewModel::highlightToPair)
                .toList()
                .observeOn(Schedulers.computation());
    }

    private static Pair<Integer, Integer> highlightToPair(Highlight h) throws Exception {
        return new Pair<Integer, Integer>(h.getPositionInTime(), h.getSchedulableDuration());
    }

    public Single<List<Pair<Integer, Integer>>> getNoteTimings(List<Note> notes) {
        return Observable.fromIterable(notes)
                .map(RecordingDetailsViewModel::noteToPair)
                .toList()
                .observeOn(Schedulers.computation());
    }
    private static Pair<Integer, Integer> noteToPair(Note n) throws Exception {
        // Every note gets the fixed value 5000 in the slot where highlights use their schedulable
        // duration.
        return new Pair<Integer, Integer>(n.getPositionInTime(), 5000);
    }

    public void downloadRecording(String id) {
        DownloadOneRecording.downloadOne(getApplication(), id);
    }

    public void updateHighlight(String recording,
                                String highlight,
                                int position,
                                int duration,
                                final HighlightsManager.OnHighlightUpdatedListener updatedListener) {
        HighlightsManager.updateHighlight(getApplication(),
                recording,
                highlight,
                position,
                duration,
                updatedListener);
        // The highlight events here and in deleteHighlight carry only the recording id and are
        // logged whatever the listener later reports.
        HighlightUpdatedEvent.log(getApplication().getApplicationContext(), recording);
    }

    public void deleteHighlight(String recording,
                                String highlightId,
                                HighlightsManager.OnHighlightUpdatedListener done) {
        HighlightsManager.removeHighlightFromRecording(RecorderApplication.getValues(getApplication()),
                getApplication().getApplicationContext(),
                recording,
                highlightId,
                done);
        HighlightDeletedEvent.log(getApplication().getApplicationContext(), recording);
    }

    public void addImage(String id,
                         String imagePath,
                         int position,
                         final ImageManager.OnImageAddedListener listener) {

        // Unlike the note and highlight edits, this logs no analytics event, and the outcome goes
        // only to listener.
        ImageManager.addImageToRecording(getApplication(),
                id,
                position,
                imagePath,
                listener);

    }

    public ExecutorService getExecutor() {
        return executor;
    }


    public boolean isCloudEnabled() {
        return CloudPreferences.isCloudEnabled(RecorderApplication.getValues(getApplication()));
    }

    public boolean shouldShowNewList() {
        return CommonPreferenceHelper.shouldShowNewList(RecorderApplication
                .getValues(getApplication()));
    }

    public void showNewList() {
        CommonPreferenceHelper.showNewList(RecorderApplication.getValues(getApplication()));
    }

    public int getNewListMode() {
        String currentMode = CommonPreferenceHelper
                .newListMode(RecorderApplication.getValues(getApplication()));
        // The stored mode maps to 1 for compact, 2 for comfortable and 0 for any other string.
        if (currentMode.equals("newListMode_compact")) {
            return 1;
        } else if (currentMode.equals("newListMode_comfortable")){
            return 2;
        }
        return 0;
    }

    @SuppressLint("CheckResult")
    public Boolean deleteRecordings(List<String> selectedIds) {
        // With no scheduler set, the deletions run one after another on the calling thread inside
        // subscribe. A deletion that throws stops the remaining ones, and the method returns true
        // either way.
        Observable.fromIterable(selectedIds)
                .subscribe(recordingId -> deleteRecording(recordingId));
        return true;
    }

    private void deleteRecording(String recordingId) throws Exception {
        RecordingDeleteManager.deleteRecordingAndAllFiles(getApplication(),
                RecorderApplication.getValues(getApplication()),
                recordingId,
                null);
    }

    @Nullable
    @Managed
    public Image getImage(String image) {
        // Matches on the id field in this ViewModel's Realm. findFirst gives null when no image
        // matches, and the managed result is valid only until onCleared.
        return realm.where(Image.class)
                .equalTo("id", image)
                .findFirst();
    }
}
