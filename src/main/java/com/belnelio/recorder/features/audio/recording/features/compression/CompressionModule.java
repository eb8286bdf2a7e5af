/*
 * Tells Dagger how to build the compression objects: one CompressionState and one of each executor
 * per app-scoped component, a new CompressionManager for each injection, and a
 * RecordingCompression built from the application context.
 */
package com.belnelio.recorder.features.audio.recording.features.compression;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.dagger.PerApp;
import com.belnelio.recorder.features.audio.recording.features.compression.objects.CompressionState;
import com.belnelio.recorder.features.audio.recording.features.compression.recording.RecordingCompression;
import com.belnelio.recorder.features.encodingfix.EncodingWorkOperations;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.ExecutorService;

import javax.inject.Named;

@Module
public class CompressionModule {

    @PerApp @Provides CompressionState provideCompressionState() {
        return new CompressionState();
    }

    /**
     * Unscoped because CompressionManager keeps per-run fields, such as its codec buffers and the
     * muxer-started flag, so two compressions must not share one instance.
     */
    @Provides CompressionManager provideCompressionManager() {
        return new CompressionManager();
    }

    @Provides RecordingCompression provideRecordingCompression(RecorderApplication application) {
        return new RecordingCompression(application.getApplicationContext());
    }

    // Only one for it across app.
    @Provides @PerApp @Named ExecutorService provideRecordingCompressionExecutor() {
        // The second executor below has the same type and the same bare @Named qualifier.
        return RecordingCompression.newCompressionExecutor();
    }

    // Only one for it across app.
    @Provides @PerApp @Named ExecutorService provideReencodingExecutor() {
        return EncodingWorkOperations.createExecutor();
    }

}
