/*
 * Keeps a playback state integer in two forms: a volatile field that is readable at once from any
 * thread, and a LiveData copy for observers on the main thread. setState writes the field
 * immediately and queues the LiveData update on the main looper. Observers can therefore briefly
 * lag behind getState.
 */
package com.belnelio.recorder.features.audio.playback.objects;

import android.arch.lifecycle.MutableLiveData;
import android.os.Handler;
import android.os.Looper;

import com.belnelio.utils.general.UiUtils;

public class PrimaryPlaybackState {

    private volatile int state = 0;
    public volatile Handler handler;
    private MutableLiveData<Integer> stateLiveData;
    private Handler mainHandler;

    /**
     * LiveData.setValue may only run on the main thread, so the initial 0 is set directly there
     * and posted from any other thread.
     */
    public PrimaryPlaybackState() {
        stateLiveData = new MutableLiveData<>();
        mainHandler = new Handler(Looper.getMainLooper());
        if (UiUtils.isMainThread()) {
            stateLiveData.setValue(0);
        } else {
            stateLiveData.postValue(0);
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // For example, setState(7) makes isStateSeven true at once, but observers receive 7 only
        // once the main looper runs this task.
        mainHandler.post(() -> setStateLiveValue(state));
    }

    private void setStateLiveValue(int state)
    {
        stateLiveData.setValue(state);
    }

    public boolean isStateFive()
    {
        return state == 5;
    }

    public boolean isStateZero()
    {
        return state == 0;
    }

    public boolean isStateSix()
    {
        return state == 6;
    }

    public boolean isStateSeven() {
        return state == 7;
    }

    public boolean isStateEight() {
        return state == 8;
    }

    public boolean isStateNine() {
        return state == 9;
    }

    /**
     * Returns whatever callers stored in the public handler field; this class never assigns it, so
     * it may be null.
     */
    public Handler getHandler() {
        return handler;
    }

    public MutableLiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }
}
