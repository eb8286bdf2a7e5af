/*
 * Holds the screen state for a recording's notes list: a search query, a sort direction and a
 * selected position, kept in memory for the ViewModel's life. Notes and recordings are read
 * through a Realm opened in the constructor and closed in onCleared, so managed results from
 * queryNotes or getRecording can be used only until the ViewModel is cleared. The note LiveData is
 * the one the application-wide secondary playback state exposes, so isSelectionChanged compares
 * the local selection with whatever note that state last published.
 */
package com.belnelio.recorder.features.recordingdetail.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.v4.util.Pair;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.notes.NotesManager;
import com.belnelio.recorder.events.DeleteNoteEvent;
import com.belnelio.recorder.features.audio.playback.objects.PrimaryPlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;

import in.uncod.android.bypass.Bypass;

import io.realm.Realm;
import io.realm.RealmResults;

import timber.log.Timber;

public class AllNotesViewModel extends AndroidViewModel {
    private static final String TAG = AllNotesViewModel.class.getSimpleName();
    private String query;
    private boolean sortAscending = true;
    /**
     * -1 means no selection, and isSelectionChanged treats it that way.
     */
    private Integer selectedPosition = -1;
    private final MutableLiveData<Pair<Integer, Note>> noteLiveData;
    private Bypass bypass = new Bypass(getApplication());
    private Realm realm;
    private PrimaryPlaybackState primaryPlaybackState;
    private final SecondaryPlaybackState secondaryPlaybackState;

    public AllNotesViewModel(Application application) {
        super(application);
        realm = Realm.getDefaultInstance();
        primaryPlaybackState = RecorderApplication.getPlaybackState(getApplication()).getPrimaryState();
        secondaryPlaybackState = RecorderApplication.getPlaybackState(getApplication()).getSecondaryState();
        // This is the same MutableLiveData object the secondary playback state holds, so values
        // posted there appear here without copying.
        noteLiveData = RecorderApplication.getPlaybackState(getApplication()).getSecondaryState().getNoteLiveData();
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public RealmResults<Note> queryNotes(String recordingId) {
        return RecordingDataManager.queryNotesOfRecording(getRealm(), recordingId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    public void setSortAscending(boolean sortAscending) {
        this.sortAscending = sortAscending;
    }

    public MutableLiveData<Pair<Integer, Note>> getNoteLiveData() {
        return noteLiveData;
    }

    public void setSelectedPosition(Integer i) {
        this.selectedPosition = i;
    }

    public Integer getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * True only when a position is selected, a note pair has been published, and the pair's
     * position differs. For example, selected 3 with a published pair at 2 gives true, and at 3
     * gives false. A null selectedPosition would fail when it is unboxed for the comparison with
     * -1.
     */
    public boolean isSelectionChanged() {
        return getSelectedPosition() != -1 &&
                getNoteLiveData().getValue() != null &&
                !getNoteLiveData().getValue().first.equals(getSelectedPosition());
    }

    public Realm getRealm() {
        return realm;
    }

    public Recording getRecording(String recordingId) {
        return RecordingDataManager.findRecordingById(getRealm(), recordingId);
    }

    public int getDuration(String id) {
        try {
            // Loads through RecordingDataManager.loadRecordingById, not this ViewModel's Realm.
            // Any exception, including the one from a recording that loads as null, is reported
            // and yields 0.
            int duration = RecordingDataManager.loadRecordingById(id).getDuration();
            Timber.tag(TAG).i("Duration for id : " + id + " is" + duration);
            return duration;
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return 0;
        }
    }

    public void deleteNote(Context applicationContext, DeleteNoteEvent deleteNoteEvent, NotesManager.OnNoteRemovedListener onNoteRemovedListener) {
        // NotesManager receives the application context rather than the given one, and the result
        // arrives through onNoteRemovedListener.
        NotesManager.removeNote(RecorderApplication.getValues(applicationContext),
                applicationContext.getApplicationContext(),
                deleteNoteEvent.getRecordingId(),
                deleteNoteEvent.getNoteId(), onNoteRemovedListener);
    }
}
