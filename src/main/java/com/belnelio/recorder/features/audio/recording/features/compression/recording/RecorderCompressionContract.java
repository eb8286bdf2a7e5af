/*
 * Groups the compression callbacks: the compression side declares nothing, and the recording side
 * receives either an id's output path or an error.
 */
package com.belnelio.recorder.features.audio.recording.features.compression.recording;

import android.support.annotation.NonNull;

import com.belnelio.recorder.features.audio.AudioService;

public class RecorderCompressionContract {

    public interface CompressionSideInterface {

    }

    public interface RecordingSideInterface {
        void onCompressionComplete(@NonNull AudioService audioService, @NonNull String id, @NonNull String outputPath);
        void onCompressionError(Throwable e);
    }
}
