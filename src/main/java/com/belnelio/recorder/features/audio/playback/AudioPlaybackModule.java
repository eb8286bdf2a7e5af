/*
 * Dagger module that supplies the playback objects once per app scope. It provides a
 * PlaybackState, an AudioPlayer built on that same state, a started HandlerThread for image work
 * and a MediaMetadataRetriever. The generated factories below call these methods.
 */
package com.belnelio.recorder.features.audio.playback;

import android.media.MediaMetadataRetriever;
import android.os.HandlerThread;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.dagger.PerApp;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;

import dagger.Provides;

import javax.inject.Named;

@dagger.Module
public class AudioPlaybackModule {

    @Provides
    @PerApp
    AudioPlayer provideAudioPlayer(PlaybackState playbackState,
                                   RecorderApplication application) {
        return new AudioPlayer(playbackState, application);
    }

    @Provides
    @PerApp
    PlaybackState providePlaybackState() {
        return new PlaybackState();
    }

    @Provides
    @PerApp
    @Named
    HandlerThread provideImageHandlerThread() {
        // The thread is started before it is returned, so its Looper exists when the AudioPlayer
        // constructor builds a Handler on it.
        HandlerThread mImageHandlerThread = new HandlerThread("ImageHandlerThread",
                android.os.Process.THREAD_PRIORITY_DEFAULT);
        mImageHandlerThread.start();
        return mImageHandlerThread;
    }

    @Provides
    @PerApp
    MediaMetadataRetriever provideMediaMetadataRetriever() {
        return new MediaMetadataRetriever();
    }
}
