/*
 * Keeps two volatile ints that other threads read directly. Each status change is pushed to a
 * LiveData through a main-looper Handler, so observers are notified on the main thread. The
 * trigger has no LiveData.
 */
package com.belnelio.recorder.features.audio.recording.objects;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.belnelio.utils.general.UiUtils;

/**
 * The recording status (0 default, 2 recording, 3 paused) and the pause/stop trigger (0 default,
 * 1 pause sent, 2 stop sent). The status is mirrored into a LiveData on the main looper.
 */
public class PrimaryRecordingState {

    private volatile int recordStatus = 0;
    /**
     * Public as well as behind accessors; both paths write the same volatile field.
     */
    public volatile int mRecordPauseStopTrigger = 0;
    private MutableLiveData<Integer> liveRecordStatus;
    private Handler mainHandler;

    public PrimaryRecordingState() {
        liveRecordStatus = new MutableLiveData<>();
        mainHandler = new Handler(Looper.getMainLooper());
        // setValue is allowed only on the main thread, so a state built on another thread posts
        // the initial 0 instead.
        if (UiUtils.isMainThread()) {
            liveRecordStatus.setValue(0);
        } else {
            liveRecordStatus.postValue(0);
        }
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
        // The field changes at once while the LiveData catches up on a later main-loop turn, so
        // getRecordStatus can be newer than the observed value. Handler posts run in order, so the
        // last status set is the last one observed.
        mainHandler.post(() -> liveRecordStatus.setValue(recordStatus));
    }

    public MutableLiveData<Integer> getLiveRecordStatus() {
        return liveRecordStatus;
    }

    public boolean isStateDefault() {
        return recordStatus == 0;
    }

    public boolean isStateRecording() {
        return recordStatus == 2;
    }

    public boolean isStatePaused() {
        return recordStatus == 3;
    }

    public int getmRecordPauseStopTrigger() {
        return mRecordPauseStopTrigger;
    }

    public void setmRecordPauseStopTrigger(int trigger) {
        mRecordPauseStopTrigger = trigger;
    }

    public boolean ismRecordPauseStopTriggerDefault() {
        return mRecordPauseStopTrigger == 0;
    }

    public void resetmRecordPauseStopTrigger() {
        mRecordPauseStopTrigger = 0;
    }
}
