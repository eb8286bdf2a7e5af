/*
 * Supplies RecordingState and AudioRecorder, both under PerApp scope, so the recorder receives the
 * same scoped state instance that other consumers get.
 */
package com.belnelio.recorder.features.audio.recording;

import com.belnelio.recorder.dagger.PerApp;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;

import dagger.Module;
import dagger.Provides;

@Module
public class AudioRecorderModule {

    @Provides
    @PerApp
    RecordingState provideRecordingState() {
        return new RecordingState();
    }

    @Provides
    @PerApp
    AudioRecorder provideAudioRecorder(RecordingState state) {
        return new AudioRecorder(state);
    }
}
