/*
 * Plays the audio track behind a slideshow through one MediaPlayer. Its instance, path and play
 * state live in static fields, so a manager built later takes over a running player instead of
 * starting another. The constructor resolves the audio source and then either creates the player
 * or rebinds the existing one. onControlsChanged toggles play and pause, onCompletion releases the
 * player and hands off to the subclass through signalImageWaiter, and updateTimeTexts tears the
 * player down completely.
 */
package com.belnelio.recorder.features.images.slideshow;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderProvider;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class AudioSlideshowManager extends SlideshowManager implements
        MediaPlayer.OnCompletionListener {

    /* states */
    public static final int NONE = 0;
    public static final int PLAYBACK_PLAYING = 5;
    public static final int PLAYBACK_PLAYED = 6;

    /* playback state and media player */
    private static volatile int playbackState = NONE;

    /**
     * Shared by every instance. It is null after completion or teardown, which makes the next
     * toggle or constructor build a new player.
     */
    private static volatile MediaPlayer mediaPlayer = null;

    private static volatile String audioPath;

    private WeakReference<Context> contextRef;

    public AudioSlideshowManager(final Context context, final View wrapper,
                                 final View toggleLayout, final ImageView toggleIcon, final SeekBar seekBar,
                                 final ProgressBar progressBar, final int playId,
                                 final int pauseId, Looper looper, boolean isPlaybackView, String path) {

        super(wrapper, toggleLayout, toggleIcon, seekBar, progressBar, playId, pauseId, looper, isPlaybackView);
        // Any exception while resolving the path or creating the player is swallowed, so
        // construction still completes.
        try {
            File file = new File(path);
            // When the given local file is absent, the recording row whose _id matches the current
            // ImageState recordingId is read. Its url column replaces the path and is also stored
            // back into ImageState.
            if (!file.exists()) {
                // Local file is missing, fall back to the stored url of the current recording
                Cursor cursor = context.getContentResolver().query(
                        RecorderProvider.CONTENT_URI,
                        null,
                        "_id =? ",
                        new String[] { String.valueOf(RecorderApplication.getInstance(
                                context).getImageState().recordingId)}, null);
                if (cursor.moveToFirst()) {
                    RecorderApplication.getInstance(context).getImageState().audioUrl = cursor.getString(cursor
                            .getColumnIndex("url"));
                    path = RecorderApplication.getInstance(context).getImageState().audioUrl;
                }
                cursor.close();

            }

            // A new player is made only when none exists or the stored state is NONE. Otherwise
            // this instance takes over the running player: it rebinds the completion listener and
            // replays the stored state through the inherited start or pause.
            if (mediaPlayer == null || playbackState == NONE) {

                mediaPlayer = MediaPlayer.create(context, Uri.parse(path));
                contextRef = new WeakReference<>(context);
                this.audioPath = path;
                mediaPlayer.setOnCompletionListener(this);
                setMaxProgress(mediaPlayer.getDuration());
            } else {
                mediaPlayer.setOnCompletionListener(this);
                setMaxProgress(mediaPlayer.getDuration());

                if (playbackState == PLAYBACK_PLAYING) {
                    startPlayback();
                } else {
                    pausePlayback();
                }
            }
        } catch (final Exception e) {
            // ignored
        }
    }

    @Override
    public void onPauseStarted() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void advanceSlide() {
        // abstract class, override if needed
    }

    @Override
    public void onPlayStarted() {
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onControlsChanged() {
        // With no player but a live context, the track is recreated from audioPath and started
        // from the beginning. Otherwise the existing player flips between pause (PLAYBACK_PLAYED)
        // and play (PLAYBACK_PLAYING).
        try {
            if (mediaPlayer == null && contextRef != null) {
                if (contextRef.get() != null) {
                    mediaPlayer = null;
                    mediaPlayer = MediaPlayer.create(contextRef.get(), Uri.parse(audioPath));
                    mediaPlayer.setOnCompletionListener(this);
                    setMaxProgress(mediaPlayer.getDuration());
                    mediaPlayer.start();
                    setPlaybackState(PLAYBACK_PLAYING);
                }
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                setPlaybackState(PLAYBACK_PLAYED);
            } else {
                mediaPlayer.start();
                setPlaybackState(PLAYBACK_PLAYING);
            }
        } catch (Exception ex) {
            // On any failure, the player is rebuilt from audioPath and started, provided the path
            // is set and the context is still reachable. MediaPlayer.create returns null when it
            // fails, hence the check.
            LogUtils.log("Exception, creating a new path");
            if (audioPath != null) {
                if (contextRef != null && contextRef.get() != null) {
                    mediaPlayer = null;
                    mediaPlayer = MediaPlayer.create(contextRef.get(), Uri.parse(audioPath));
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(this);
                        setMaxProgress(mediaPlayer.getDuration());
                        mediaPlayer.start();
                        setPlaybackState(PLAYBACK_PLAYING);
                    }
                }
            }
        }
    }

    @Override
    public void seekTo(final int pos) {
        // The seek is applied only while the player is playing. A failure is reported and resets
        // the shared state to NONE, so the next constructor builds a fresh player.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.seekTo(pos);
            } catch (final Exception e) {
                ExceptionUtils.reportException(e);
                setPlaybackState(NONE);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // True only when the stored state and the player both say it is playing; any exception is
        // reported and yields false.
        if (playbackState == PLAYBACK_PLAYING) {
            try {
                if (mediaPlayer.isPlaying()) {
                    return true;
                }
            } catch (final Exception e) {
                ExceptionUtils.reportException(e);
            }
        }
        return false;
    }

    @Override
    public int getDuration() {
        // -1 means there is no player or the query failed; getPosition follows the same rule.
        int duration = -1;
        if (mediaPlayer != null) {
            try {
                duration = mediaPlayer.getDuration();
            } catch (final Exception e) {
                ExceptionUtils.reportException(e);
            }
        }
        return duration;
    }

    @Override
    public int getPosition() {
        int position = -1;
        if (mediaPlayer != null) {
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (final Exception e) {
                ExceptionUtils.reportException(e);
            }
        }
        return position;
    }

    @Override
    public int getState() {
        return playbackState;
    }

    public void setPlaybackState(final int state) {
        playbackState = state;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        try {
            // The player is released on completion and its reference dropped, so the next toggle
            // takes the recreate path. The subclass is signalled even if the release failed.
            playbackState = NONE;
            mediaPlayer.release();
            mediaPlayer = null;
        } catch (final Exception e) {
            ExceptionUtils.reportException(e);
            mediaPlayer = null;
        }
        signalImageWaiter();
    }

    public abstract void signalImageWaiter();

    /**
     * Only the base release runs, so the static player and state are left for a later instance.
     */
    @Override
    public void release() {
        super.release();
    }

    /**
     * Full teardown: pauses if playing, drops the context, releases the player and clears the
     * path. The shared state is left at NONE, so the next constructor creates a new player.
     */
    public void updateTimeTexts() {
        super.release();
        try {
            if (playbackState == PLAYBACK_PLAYING) {
                mediaPlayer.pause();
            }
            if (contextRef != null) {
                contextRef.clear();
            }
            contextRef = null;
            playbackState = NONE;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            audioPath = null;
            mediaPlayer = null;
        } catch (final Exception e) {
            ExceptionUtils.reportException(e);
            mediaPlayer = null;
        }
    }

}
