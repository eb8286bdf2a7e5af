/*
 * Exposes the app-wide playback state to a screen and forwards user actions to AudioService. The
 * constructor wires LiveData straight from the shared PlaybackState: toState maps the primary
 * state's integer codes to State values, toPosition scales the secondary state's position, and the
 * image, note and highlight streams pass through unchanged. The recording in play is identified by
 * the secondary state's pending path. getRecording caches a Realm object for it and fetches it
 * again from this ViewModel's Realm whenever that path changes. The Realm is opened in the
 * constructor and closed in onCleared.
 */
package com.belnelio.recorder.features.recordingdetail.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.support.annotation.IntRange;
import android.support.v4.util.Pair;

import com.belnelio.lib_utils.base.State;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.RecordingPlayedEvent;
import com.belnelio.recorder.analytics.event6.SeekBackwardEvent;
import com.belnelio.recorder.analytics.event6.SeekForwardEvent;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Note;
import com.belnelio.schema.recording.Recording;
import com.belnelio.schema.recording.image.Image;

import io.realm.Realm;
import io.realm.RealmObject;

public class PlaybackViewModel extends AndroidViewModel {
    private static final String TAG = "PlaybackViewModel";
    private Recording recording;
    private Realm realm;
    private PlaybackState playbackState;
    private LiveData<State> stateLiveData;
    private MutableLiveData<Pair<Integer, Image>> imageUpdates;
    private final MutableLiveData<Pair<Integer,Note>> noteUpdates;
    private MutableLiveData<Pair<Integer,Highlight>> highlightUpdates;
    private LiveData<Integer> positionLiveData;
    private MutableLiveData<Highlight> userHighlight;

    public PlaybackViewModel(Application application) {
        super(application);
        realm = Realm.getDefaultInstance();
        playbackState = RecorderApplication.getPlaybackState(getApplication());
        // Transformations.map applies toState on the main thread whenever the primary state's
        // value changes while the LiveData is observed.
        stateLiveData = Transformations.map(
                playbackState.getPrimaryState().getStateLiveData(),
                this::toState);
        imageUpdates = playbackState.getSecondaryState().getImageLiveData();
        noteUpdates = playbackState.getSecondaryState().getNoteLiveData();
        highlightUpdates = playbackState.getSecondaryState().getHighlightLiveData();
        positionLiveData = Transformations.map(playbackState.getSecondaryState().getPositionLive(),
                this::toPosition);
        userHighlight =  RecorderApplication.getPlaybackState(this.getApplication())
                .getSecondaryState()
                .getHighlightLive();
    }

    // converts a percentage of the recording into a position
    private Integer toPosition(Integer k) {
        // The division happens before the multiplication, so the result is always a multiple of
        // duration/100. For example, duration 1234 and k 50 give 12 * 50 = 600. With no recording,
        // getDuration is 0 and every position becomes 0.
        return k * (getDuration() / 100);
    }

    /**
     * Caches the recording and queries again when the cached id differs from the pending
     * path or the cached object fails the RealmObject check. It returns null if an
     * IllegalStateException is thrown (that exception is reported).
     */
    public Recording getRecording() {
        try{
            if (recording == null) {
                recording = RecordingDataManager.findRecordingById(getRealm(),
                        playbackState.getSecondaryState().getPendingPath());
                return recording;
            } else if (RealmObject.isValid(recording)) {
                if (recording.getId().equals(playbackState.getSecondaryState().getPendingPath())) {
                    return recording;
                } else {
                    // Listeners registered on the outgoing object are removed so they stop firing
                    // for a recording that is no longer the pending one.
                    RealmObject.removeAllChangeListeners(recording);
                    recording = RecordingDataManager.findRecordingById(getRealm(),
                            playbackState.getSecondaryState().getPendingPath());
                    return recording;
                }
            } else {
                // An object that fails isValid, because it was deleted or its Realm was closed,
                // cannot be read, so it is replaced by a fresh lookup.
                recording = RecordingDataManager.findRecordingById(getRealm(),
                        playbackState.getSecondaryState().getPendingPath());
                return recording;
            }
        } catch (IllegalStateException e) {
            ExceptionUtils.reportException(e);
            return null;
        }
    }

    public void play(String playRecordingId, @IntRange(from = 0, to = 1) int source) {
        // logPlay runs first, so it compares against the pending path as it stood before
        // AudioService got the request.
        logPlay(playRecordingId, source);
        AudioService.playFromList(getApplication(), playRecordingId);
    }

    private void logPlay(String playRecordingId, @IntRange(from = 0, to = 1) int source) {
        // Only a recording other than the pending one is logged, so pressing play again on the
        // current recording adds no event. An id that loads as null is skipped.
        if (!playRecordingId.equals(playbackState.getSecondaryState().getPendingPath())) {
            Recording r = RecordingDataManager.loadRecordingById(playRecordingId);
            if (r != null) {
                // Counted as LOCAL only when download metadata, a download path and a file at that
                // path all exist; otherwise it is REMOTE.
                boolean isLocallyAvailable =
                        (r.getDownloadMetadata() != null) &&
                        (r.getDownloadMetadata().getDownloadPath() != null) &&
                        (FileUtils.doesFileExist(r.getDownloadMetadata().getDownloadPath()));
                RecordingPlayedEvent.log(
                        getApplication(),
                        (source == 0) ?
                                RecordingPlayedEvent.EventSource.FEED:
                                RecordingPlayedEvent.EventSource.LIST,
                        playRecordingId,
                        r.getCreated(),
                        r.getDuration(),
                        isLocallyAvailable ?
                                RecordingPlayedEvent.AudioSource.LOCAL:
                                RecordingPlayedEvent.AudioSource.REMOTE
                );
            }
        }
    }

    public void stopPlayback() {
        AudioService.playPlay(getApplication());
    }

    public LiveData<State> getStateLiveData() {
        return stateLiveData;
    }

    public void seek(int position) {
        AudioService.playSeek(getApplication(), position);
    }

    public void seekBackward() {
        AudioService.playRewind(getApplication());
        // The event uses the pending path as the id, which may be null when nothing is loaded.
        SeekBackwardEvent.log(
                getApplication(),
               getRecordingId()
        );
    }

    public void seekForward() {
        AudioService.playFastForward(getApplication());
        SeekForwardEvent.log(getApplication(), getRecordingId());
    }

    public MutableLiveData<Pair<Integer, Image>> getImageUpdates() {
        return imageUpdates;
    }

    public MutableLiveData<Pair<Integer,Note>> getNoteUpdates() {
        return noteUpdates;
    }

    public MutableLiveData<Pair<Integer,Highlight>> getHighlightUpdates() {
        return highlightUpdates;
    }

    public int getCurrentPosition() {
        return playbackState.getSecondaryState().getCurrentPosition();
    }

    public LiveData<Integer> getPositionLiveData() {
        return positionLiveData;
    }

    public MutableLiveData<Highlight> getUserHighlight() {
        return userHighlight;
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * Codes not listed, such as 8, fall back to DEFAULT here, whereas getCurrentState reports
     * ERROR when the primary state passes its eight check.
     */
    public State toState(int k) {
        if (k == 5) {
            return State.PLAYING;
        } else if (k == 6) {
            return State.PAUSED;
        } else if (k == 9) {
            return State.BUFFERING;
        } else if (k == 0) {
            return State.DEFAULT;
        } else if (k == 7) {
            return State.PREPARING;
        }
        return State.DEFAULT;
    }

    /**
     * Checks the shared state directly, without going through stateLiveData, and tests the codes
     * in a fixed order. A state that matches none of the checks is DEFAULT.
     */
    public State getCurrentState() {
        if (playbackState.isPrimaryStateFive()) {
            return State.PLAYING;
        } else if (playbackState.isPrimaryStateSix()) {
            return State.PAUSED;
        } else if (playbackState.isPrimaryStateNine()) {
            return State.BUFFERING;
        } else if (playbackState.isPrimaryStateSeven()) {
            return State.PREPARING;
        } else if (playbackState.isPrimaryStateZero()) {
            return State.DEFAULT;
        } else if (playbackState.isPrimaryStateEight()) {
            return State.ERROR;
        } else {
            return State.DEFAULT;
        }
    }
    //id of recording being played. nullable!
    public String getRecordingId() {
        return playbackState.getSecondaryState().getPendingPath();
    }

    public int getDuration() {
        // getRecording is called up to three times here, and each call may query again if the
        // pending path changed in between. The result is 0 when there is no valid recording.
        return (getRecording() != null && RealmObject.isValid(getRecording())) ?
                getRecording().getDuration() :
                0;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    public boolean isCurrent(String id) {
        // False when nothing is pending, when a different recording is pending, or when the
        // primary state passes the zero check.
        return getRecordingId() != null &&
                getRecordingId().equals(id) &&
                !playbackState.isPrimaryStateZero();
    }
}
