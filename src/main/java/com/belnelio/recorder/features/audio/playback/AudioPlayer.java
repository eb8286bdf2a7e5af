/*
 * Connects a shared PlaybackState to the static playback and image helpers. The constructor
 * creates a Handler on the app component's HandlerThread and stores it in the primary state, so
 * messages posted there reach handleImageMessage on that thread. Each public command looks up the
 * primary state and the secondary state, attaching an AudioManager to the secondary state on first
 * use, and passes both to one AudioPlayerManager method. Play-from-id methods first load the
 * recording through RecordingDataManager.
 */
package com.belnelio.recorder.features.audio.playback;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.PrimaryPlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.values.Values;

/**
 * Core logic for playback of a recording.
 */
public class AudioPlayer implements AudioRecord.OnRecordPositionUpdateListener {

    PlaybackState playbackState;

    /**
     * Leaves playbackState null, so every method that reads it throws until a state is supplied.
     */
    public AudioPlayer() {}

    public AudioPlayer(
            PlaybackState playbackState,
            RecorderApplication application) {
        this.playbackState = playbackState;
        // The component's handler-thread provider returns an untyped value, hence the cast. Its
        // Looper must already exist, which the module ensures by starting the thread before
        // providing it.
        Handler imageHandler = new Handler(((HandlerThread) RecorderApplication.getComponent(application)
                .getHandlerThread().get()).getLooper(),
                new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleImageMessage(msg, application);
            }
        });
        // Other code reaches this Handler through the primary state, so messages posted to it are
        // handled on the image thread.
        playbackState.getPrimaryState().handler = imageHandler;

    }
    // Playback state based on primary and secondary playback states
    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public PrimaryPlaybackState getPrimaryPlaybackState() {
        return getPlaybackState().getPrimaryState();
    }

    // Lazily attaches the system audio manager to the secondary state
    public SecondaryPlaybackState getSecondaryPlaybackState(Context context) {
        // The first call fetches AUDIO_SERVICE from the given context, and later calls reuse that
        // manager whatever context they pass. That is why every command below routes through this
        // method.
        if (getPlaybackState().getSecondaryState().getAudioManager() == null) {
            getPlaybackState().getSecondaryState().setAudioManager(
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        }
        return getPlaybackState().getSecondaryState();
    }

    public boolean isPlaying(){
        return getPlaybackState().isPrimaryStateFive();
    }
    public boolean isPaused(){
        return getPlaybackState().isPrimaryStateSeven();
    }

    public void startPlayback(AudioService audioService){
        // Starting playback is done by AudioPlayerManager.fastForwardButton.
        AudioPlayerManager.fastForwardButton(
                audioService, getPrimaryPlaybackState(), getSecondaryPlaybackState(audioService));
    }

    public void playRecording(AudioService audioService, String recordingId){
        // Loads the recording by id and hands it to playFromList along with both states.
        AudioPlayerManager.playFromList(
                audioService, getPrimaryPlaybackState(), getSecondaryPlaybackState(audioService),
                RecordingDataManager.loadRecordingById(recordingId));
    }

    public void pausePlayback(AudioService audioService){
        // Pausing is done by AudioPlayerManager.buttonNext.
        AudioPlayerManager.buttonNext(audioService, getPrimaryPlaybackState(), getSecondaryPlaybackState(audioService));
    }

    public void stopPlayback(AudioService audioService){
        // Shows the loading notification before the stop call.
        PlaybackNotificationManager.showLoadingNotification(audioService);
        AudioPlayerManager.buttonStopPlay(audioService, getPrimaryPlaybackState(), getSecondaryPlaybackState(audioService));
    }

    public void resumePlayback(AudioService audioService){
        // Resuming is done by AudioPlayerManager.rewind.
        AudioPlayerManager.rewind(
                audioService, getPrimaryPlaybackState(), getSecondaryPlaybackState(audioService));
    }

    public void releasePlayback(AudioService audioService){
        AudioPlayerManager.releaseMediaPlayer(
                audioService, getPrimaryPlaybackState(), getSecondaryPlaybackState(audioService));
    }

    public void playWithNotification(AudioService audioService, String recordingId){
        // Same path as playRecording, except the loading notification is shown first.
        PlaybackNotificationManager.showLoadingNotification(audioService);
        AudioPlayerManager.playFromList(audioService, getPrimaryPlaybackState(),
                getSecondaryPlaybackState(audioService), RecordingDataManager.loadRecordingById(recordingId));
    }

    public void seekPlayback(AudioService audioService, int seekMillis){
        // seekMillis is passed through unchanged; this method does not check its range.
        AudioPlayerManager.seekTo(
                audioService, getPrimaryPlaybackState(), getSecondaryPlaybackState(audioService),
                seekMillis);
    }

    public void playValues(AudioService audioService, Values values){
        // Only the service and the two states reach AudioPlayerManager.play.
        AudioPlayerManager.play(
                audioService, getPrimaryPlaybackState(), getSecondaryPlaybackState(audioService));
    }

    public void finishPlayback(AudioService audioService){
        // Finishing is done by AudioPlayerManager.previous.
        AudioPlayerManager.previous(
                audioService, getPrimaryPlaybackState(), getSecondaryPlaybackState(audioService));
    }

    /**
     * Runs on the image HandlerThread. Message what == 1 goes to ImageManager, using the
     * application as the Context for the secondary state, and returns true. Any other value
     * returns false, so Handler falls back to its own handleMessage.
     */
    boolean handleImageMessage(@NonNull Message msg, @NonNull RecorderApplication application) {
        switch (msg.what) {
            case 1:
                /*
                  Fetch images in the background and show
                */
                ImageManager.handleImageMessage(application,
                        getPrimaryPlaybackState(),
                        getSecondaryPlaybackState(application), msg);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {

    }
}
