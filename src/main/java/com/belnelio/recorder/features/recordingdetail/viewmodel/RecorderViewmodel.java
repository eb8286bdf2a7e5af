/*
 * Lets a recording screen control AudioService recording and read the shared RecordingState held
 * by the application. Commands go straight to the service. Status comes back through the primary
 * state's LiveData, and time, id and highlights come through the secondary state. Location and
 * skip-silence settings are read and written in the application's value store. A default Realm,
 * opened at construction and closed in onCleared, serves thumbnail lookups.
 */
package com.belnelio.recorder.features.recordingdetail.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;

import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.AudioConstants;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.features.skipsilence.SkipSilence;
import com.belnelio.recorder.features.audio.recording.objects.PrimaryRecordingState;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.Highlight;
import com.belnelio.schema.recording.Recording;

import io.realm.Realm;

import timber.log.Timber;

public class RecorderViewmodel extends AndroidViewModel {
    private static final String TAG = RecorderViewmodel.class.getCanonicalName();
    private boolean locationPrompted = false;
    private Realm realm;
    private RecordingState recordingState;
    private PrimaryRecordingState primaryRecordingState;
    /**
     * This is the same object as the primary state's record-status LiveData, so toggleRecording
     * sees the latest status posted to it.
     */
    private MutableLiveData<Integer> statusLiveData;

    public RecorderViewmodel(Application application) {
        super(application);
        realm = Realm.getDefaultInstance();
        recordingState = RecorderApplication.getRecordingState(getApplication());
        primaryRecordingState = recordingState.getPrimaryRecordingState();
        statusLiveData = primaryRecordingState.getLiveRecordStatus();
    }

    public void startRecording() {
        AudioService.startRecording(getApplication());
    }

    public void stopRecording() {
        AudioService.stopRecording(getApplication());
    }

    public void pauseRecording() {
        AudioService.pauseRecording(getApplication());
    }

    public void toggleRecording() {
        // Status 3 calls startRecording, status 2 pauses, and any other status does nothing. The
        // value is unboxed for ==, so it must be set before this method is called.
        if (statusLiveData.getValue() == 3) {
            startRecording();
        } else if (statusLiveData.getValue() == 2) {
            pauseRecording();
        }
    }

    public String getRecordingId() {
        // Reads the state from the application on each call instead of using the cached
        // recordingState field; both come from RecorderApplication.getRecordingState.
        return RecorderApplication.getRecordingState(getApplication())
                .getSecondaryRecordingState()
                .getId();
    }

    public String getElapsedText() {
        return DateTimeHelper.formatElapsed(getElapsedTime(), true);
    }

    /**
     * Queries the caller's Realm, not this ViewModel's, so the returned object belongs to that
     * Realm and its thread.
     */
    public Recording getRecording(Realm realm) {
        Timber.tag(TAG).i("getRecording for id" +
                recordingState.getSecondaryRecordingState().getId());
        return RecordingDataManager.findRecordingById(realm,
                recordingState.getSecondaryRecordingState().getId());
    }

    public long getElapsedTime() {
        return recordingState.getSecondaryRecordingState().getTimeElapsed();
    }

    public long getTotalTime() {
        return recordingState.getSecondaryRecordingState().getmRecorderTotalTime();
    }

    public MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public boolean isRecording() {
        return primaryRecordingState.isStateRecording();
    }

    public boolean isPaused() {
        return primaryRecordingState.isStatePaused();
    }

    public Realm getRealm() {
        return realm;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (getRealm() != null && !getRealm().isClosed()) {
            getRealm().close();
        }
    }

    public MutableLiveData<Highlight> getHighlightLiveData() {
        return recordingState.getSecondaryRecordingState().getLiveUserInitiatedHighlight();
    }


    public String getThumbnailPath(String id) {
        try {
            // Any failure is reported and treated like a missing recording or thumbnail, returning
            // null.
            Recording r = RecordingDataManager.copyRecordingById(getRealm(), id);
            return (r != null && r.getThumbnail() != null) ? r.getThumbnail().getDisplayPath() : null;
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
            return null;
        }
    }

    public boolean isSkipSilenceEnabled() {
        // Both the skip-silence setting and the preference for showing it during recording must be
        // true.
        return SkipSilence.isSkipSilenceEnabled(RecorderApplication.getValues(getApplication())) && RecorderApplication.getValues(getApplication()).getBoolean("preference_skipsilence_show_recording");
    }

    public boolean isLocationEnabled() {
        // Defaults to true until disableLocation stores false, and nothing in this class sets it
        // back to true.
        return RecorderApplication.getValues(getApplication()).getBoolean("enableLocation", true);
    }

    public void disableLocation() {
        RecorderApplication.getValues(getApplication()).putBoolean("enableLocation", false);
    }

    public void enableSkipSilence() {
        RecorderApplication.getValues(getApplication()).putBoolean(AudioConstants.writeAccessKey, true);
    }
}
