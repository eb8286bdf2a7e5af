package com.belnelio.recorder.features.fullscreen;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.event6.HighlightAddedEvent;
import com.belnelio.recorder.analytics.events5.HighlightStartedEvent;
import com.belnelio.recorder.data.highlights.HighlightsManager;
import com.belnelio.schema.recording.Highlight;

import timber.log.Timber;

/**
 * Decides whether a tap starts a finite highlight, starts a toggle highlight or stops the current
 * toggle highlight, and logs analytics for each start.
 */
public class HighlightViewModel extends AndroidViewModel {
    private LiveData<Highlight> highlightLiveData;
    private LiveData<Pair<Integer, Highlight>> highlightPairLiveData;
    public static final String TAG = "HighlightViewModel";

    public HighlightViewModel(@NonNull Application application) {
        super(application);
        highlightLiveData = RecorderApplication.getPlaybackState(getApplication()).getSecondaryState().getHighlightLive();
        highlightPairLiveData = RecorderApplication.getPlaybackState(getApplication()).getSecondaryState().getHighlightLiveData();
    }

    /**
     * The current value decides tap handling, so it must reflect the live highlight when a tap
     * arrives.
     */
    public LiveData<Highlight> getHighlightLiveData() {
        return highlightLiveData;
    }

    /**
     * The highlight is started before the analytics events are logged.
     */
    private void startFiniteHighlight(int time, boolean isDuringPlayback) {
        HighlightsManager.onHighlightSingleTap(getApplication(), time, isDuringPlayback);
        HighlightStartedEvent.log(getApplication(), HighlightStartedEvent.TYPE_NORMAL);
        // Playback and recording taps take the recording id from different places, chosen by the
        // same flag.
        HighlightAddedEvent.HighlightSource highlightSource = isDuringPlayback ? HighlightAddedEvent.HighlightSource.DURING_PLAYBACK : HighlightAddedEvent.HighlightSource.DURING_RECORDING;

        String recordingId;
        if (isDuringPlayback) {
            recordingId = RecorderApplication.getPlaybackState(getApplication()).getSecondaryState().getPendingPath();
        } else {
            recordingId = RecorderApplication.getRecordingState(getApplication()).getSecondaryRecordingState().getId();
        }

        //Fall back to an empty id if none is available
        if (recordingId == null) {
            recordingId = "";
        }

        HighlightAddedEvent.log(getApplication(),
                HighlightAddedEvent.HighlightType.FINITE,
                highlightSource,
                recordingId);
    }

    /**
     * Same as startFiniteHighlight but starts a toggle highlight and logs it as TOGGLE.
     */
    private void startToggleHighlight(int time, boolean isDuringPlayback) {
        HighlightsManager.toggleHighlightStart(getApplication(), time, isDuringPlayback);
        HighlightStartedEvent.log(getApplication(), HighlightStartedEvent.TYPE_TOGGLE);
        HighlightAddedEvent.HighlightSource highlightSource = isDuringPlayback ? HighlightAddedEvent.HighlightSource.DURING_PLAYBACK : HighlightAddedEvent.HighlightSource.DURING_RECORDING;

        String recordingId;
        if (isDuringPlayback) {
            recordingId = RecorderApplication.getPlaybackState(getApplication()).getSecondaryState().getPendingPath();
        } else {
            recordingId = RecorderApplication.getRecordingState(getApplication()).getSecondaryRecordingState().getId();
        }

        //Fall back to an empty id if none is available
        if (recordingId == null) {
            recordingId = "";
        }

        HighlightAddedEvent.log(getApplication(),
                HighlightAddedEvent.HighlightType.TOGGLE,
                highlightSource,
                recordingId);
    }

    /**
     * Stopping logs no analytics event, unlike starting.
     */
    private void stopHighlight(int time, boolean isDuringPlayback) {
        HighlightsManager.toggleHighlightStop(getApplication(), time, isDuringPlayback);
    }

    /**
     * Has to handle the following scenarios
     * 1. Highlight is null or NOT valid
     *  Start a finite Highlight
     * 2. Highlight is valid and is not a toggle Highlight
     *  Start a finite Highlight
     * 3. Highlight is valid and is a toggle Highlight
     *  Stop THE Highlight
     * @param time time on which it has to be started
     * @param duringPlayback is it triggered during playback or HighlightAddedEvent.HighlightSource.DURING_RECORDING
     * @return always true
     */
    public boolean onSingleTap(int time, boolean duringPlayback) {
        Timber.tag(TAG).i("onSingleTap");
        Highlight highlight = getHighlightLiveData().getValue();

        if (highlight == null) {
            Timber.tag(TAG).i("Highlight is null...Starting finite highlight");
            //No highlight exists so start a new finite highlight
            startFiniteHighlight(time, duringPlayback);
        } else if(highlight.isValid()) {
            Timber.tag(TAG).i("Highlight is valid");
            handleSingleTapWithHighlight(time, duringPlayback, highlight);
        } else {
            Timber.tag(TAG).i("Highlight is not null but it is invalid...So starting finite highlight");
            //Start finite highlight if it is not valid
            startFiniteHighlight(time, duringPlayback);
        }
        return true;
    }

    /**
     * Only called with a non-null, valid highlight.
     */
    private void handleSingleTapWithHighlight(int time, boolean duringPlayback, Highlight highlight) {
        if (isToggleHighlight(highlight)) {
            Timber.tag(TAG).i("Highlight is toggle highlight..Stopping it");
            //A toggle highlight
            stopHighlight(time, duringPlayback);
        } else {
            Timber.tag(TAG).i("Highlight is a finite highlight..Starting finite highlight");
            //A finite highlight so start a new one
            startFiniteHighlight(time, duringPlayback);
        }
    }

    /**
     * Has to handle the following scenarios
     * 1. Highlight is null or NOT valid
     *      Start a toggle Highlight
     * 2. Highlight is valid and is not a toggle Highlight
     *      Start a toggle Highlight
     * 3. Highlight is valid and is a toggle Highlight
     *      Stop THE Highlight
     * @param time time on which it has to be started
     * @param isDuringPlayback is it triggered during playback or HighlightAddedEvent.HighlightSource.DURING_RECORDING
     * @return always true
     */
    public boolean onDoubleTap(int time, boolean isDuringPlayback) {
        Timber.tag(TAG).i("onDoubleTap");
        Highlight highlight = getHighlightLiveData().getValue();

        if (highlight == null) {
            Timber.tag(TAG).i("Highlight is null...Starting toggle highlight");
            //No highlight exists so start a new toggle highlight
            startToggleHighlight(time, isDuringPlayback);
        } else if(highlight.isValid()) {
            handleDoubleTapWithHighlight(time, isDuringPlayback, highlight);
        } else {
            Timber.tag(TAG).i("Highlight is not null but it is invalid...So starting toggle highlight");
            //Start toggle highlight if it is not valid
            startToggleHighlight(time, isDuringPlayback);
        }
        return true;
    }

    /**
     * Only called with a non-null, valid highlight.
     */
    private void handleDoubleTapWithHighlight(int time, boolean isDuringPlayback, Highlight highlight) {
        Timber.tag(TAG).i("Highlight is valid");
        if (isToggleHighlight(highlight)) {
            Timber.tag(TAG).i("Highlight is toggle highlight..Stopping it");
            //Condition 3
            stopHighlight(time, isDuringPlayback);
        } else {
            Timber.tag(TAG).i("Highlight is not a toggle highlight/is a finite highlight..Starting toggle highlight");
            //Condition 2
            startToggleHighlight(time, isDuringPlayback);
        }
    }

    /**
     * A duration of -1 marks a toggle highlight; any other value counts as finite.
     */
    private boolean isToggleHighlight(Highlight highlight) {
        return (highlight.getDuration() == -1);
    }

    /**
     * False when there is no current highlight or it is no longer valid.
     */
    public boolean hasValidHighlight() {
        return (getHighlightLiveData().getValue() != null && getHighlightLiveData().getValue().isValid());
    }
}
