/*
 * Fronts audio recording for the service by delegating to the shared RecordingState. Start runs
 * the AAC migration before the pre-recording step, and stop runs the shutdown before any pause
 * event is published. The recording and paused queries simply forward to the state.
 */
package com.belnelio.recorder.features.audio.recording;

import com.belnelio.recorder.events.PauseRecordingEvent;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.features.corerecording.PostRecording;
import com.belnelio.recorder.features.audio.recording.features.corerecording.PreRecording;
import com.belnelio.recorder.features.audio.recording.objects.PrimaryRecordingState;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.utils.VersionUtils;
import com.belnelio.values.Values;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class AudioRecorder {

    RecordingState state;

    public AudioRecorder(RecordingState state) {
        this.state = state;
    }

    /**
     * Leaves state null; getState then returns null, and the other methods, which dereference it,
     * throw NullPointerException.
     */
    public AudioRecorder() {

    }

    public RecordingState getState() {
        return state;
    }

    public PrimaryRecordingState getPrimaryRecordingState() {
        return getState().getPrimaryRecordingState();
    }

    public SecondaryRecordingState getSecondaryRecordingState() {
        return getState().getSecondaryRecordingState();
    }

    public boolean isRecording() {
        return getState().isStateRecording();
    }

    public boolean isPaused() {
        return getState().isStatePaused();
    }

    public void startRecording(AudioService service, Values values) {
        Timber.tag("AudioRecorder").d("buttonRecord");
        // Runs before recording starts, so the migration has completed by the time PreRecording
        // executes.
        VersionUtils.applyAacMigration(service);
        PreRecording.buttonRecordWithState(service, values, getPrimaryRecordingState(), getState());
    }

    public void stopRecording(AudioService service, boolean finishedRecording) {
        Timber.tag("AudioRecorder").d("stopRecording finishedRecording:%b", finishedRecording);
        // The shutdown runs first in both cases, so the state is already updated before any pause
        // event goes out.
        PostRecording.gracefulShutdown(service, getPrimaryRecordingState(), getSecondaryRecordingState(), finishedRecording);
        if (!finishedRecording) {
            Timber.tag("AudioRecorder").i("not finished recording");
            // Sticky, so EventBus keeps this event and also delivers it to subscribers that
            // register later.
            EventBus.getDefault().postSticky(new PauseRecordingEvent());
        } else {
            Timber.tag("AudioRecorder").i("finished recording");
        }
    }
}
