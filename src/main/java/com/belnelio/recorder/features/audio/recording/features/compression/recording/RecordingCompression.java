/*
 * Starts one compression job for each call to startCompression. The work runs
 * RecordingCompressionManager.compressRecording on the injected executor, and the result or error
 * reaches the RecordingSideInterface on the RxJava io scheduler. resume and stop act on the same
 * manager and wake a compression that is waiting on its pause lock; stop also marks it finished.
 * The application component fills the Lazy fields in the constructor, so they are usable only
 * after construction.
 */
package com.belnelio.recorder.features.audio.recording.features.compression.recording;

import android.content.Context;
import android.support.annotation.NonNull;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.objects.RecordingState;

import dagger.Lazy;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Named;

import timber.log.Timber;

/**
 * Runs the compression of a recording on a background executor through a {@link RecordingCompressionManager}.
 */
public class RecordingCompression implements RecorderCompressionContract.CompressionSideInterface {
    /**
     * One manager per instance, so its finished flag and buffers are shared by every job started
     * here.
     */
    RecordingCompressionManager compressionManager;

    @Inject
    Lazy<RecordingState> recordingStateLazy;

    @Inject @Named
    Lazy<ExecutorService> executorLazy;

    public RecordingCompression(Context context) {
        Timber.tag("RecordingCompression").d("RecordingCompression");

        compressionManager = new RecordingCompressionManager();
        RecorderApplication.getComponent(context).injectRecordingCompression(this);
    }

    public void startCompression(@NonNull AudioService context, @NonNull String id, int compressionType, int audioRate,
                                 int channels, int bitRate, @NonNull RecorderCompressionContract.RecordingSideInterface recordingSideInterface) {
        Timber.tag("RecordingCompression").d("start id:%s, type:%d, audioRate:%d, channels:%d, bitrate:%d",
            id, compressionType, audioRate, channels, bitRate);

        // The work runs on the executor, and observeOn moves the callbacks to an io thread.
        // Failures inside compressInForeground become an empty path, so onCompressionComplete can
        // receive an empty outputPath instead of onCompressionError being called.
        Single.fromCallable(() -> compressInBackground(context, id, compressionType, audioRate, channels, bitRate))
            .subscribeOn(Schedulers.from(executorLazy.get()))
            .observeOn(Schedulers.io())
            .subscribe(outputPath -> notifySuccess(recordingSideInterface, context, id, outputPath),
                e -> notifyFailure(recordingSideInterface, e));
    }

    private String compressInBackground(@NonNull AudioService context, @NonNull String id, int compressionType,
                                        int audioRate, int channels, int bitRate) throws Exception
    {
        return compressionManager.compressRecording(RecorderApplication.getComponent(context).getMediaMetadataRetriever().get(),
                                                    recordingStateLazy.get(),
                                                    id,
                                                    compressionType,
                                                    audioRate,
                                                    channels,
                                                    bitRate);
    }

    private static void notifySuccess(@NonNull RecorderCompressionContract.RecordingSideInterface recordingSideInterface,
                                      @NonNull AudioService context, @NonNull String id, String outputPath) throws Exception
    {
        recordingSideInterface.onCompressionComplete(context, id, outputPath);
    }

    private static void notifyFailure(@NonNull RecorderCompressionContract.RecordingSideInterface recordingSideInterface,
                                      Throwable e) throws Exception
    {
        recordingSideInterface.onCompressionError(e);
    }

    public void resume() {
        Timber.tag("RecordingCompression").d("resume");
        compressionManager.notifyResume();
    }

    /**
     * Wakes a paused compression first, then sets finished so that its pumping loop exits. This
     * class never clears the flag, so a later job on this instance skips the realtime loop and
     * goes straight to flushing the input.
     */
    public void stop() {
        Timber.tag("RecordingCompression").d("stop");
        compressionManager.notifyResume();
        compressionManager.setFinished(true);
    }

    /**
     * Each call creates a new single-thread executor, so jobs submitted to one executor run one
     * after another.
     */
    public static ExecutorService newCompressionExecutor()
    {
        return Executors.newSingleThreadExecutor();
    }
}
