/*
 * Bridges the generic item scheduler to the recorder's playback. Playing, paused and buffering are
 * read from the primary playback state; position, player availability and item id come from the
 * secondary state. Errors are forwarded to exception reporting. A live-data observer on the
 * primary state, registered forever in the constructor, turns state codes into the play-status
 * callbacks. close() posts that observer's removal to the main thread and then closes the base
 * scheduler.
 */
package com.belnelio.recorder.features.itemscheduler;

import android.arch.lifecycle.Observer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belnelio.itemscheduler.BaseItemScheduler;
import com.belnelio.recorder.features.audio.playback.objects.PlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.PrimaryPlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.scheduling.Schedulable;

import io.realm.RealmModel;

import timber.log.Timber;

public abstract class SkyroBaseItemScheduler<T extends Schedulable & RealmModel> extends BaseItemScheduler<T>
{
    private PrimaryPlaybackState primaryState;
    private SecondaryPlaybackState secondaryState;
    /**
     * This initializer runs after the superclass constructor returns, so the observer is built
     * before the constructor body registers it.
     */
    private Observer<Integer> playStatusObserver = getPlayStatusObserver();

    public SkyroBaseItemScheduler(@NonNull HandlerThread handlerThread, PlaybackState state, String tag)
    {
        super(handlerThread, tag);
        this.primaryState = state.getPrimaryState();
        this.secondaryState = state.getSecondaryState();
        // observeForever keeps the observer active regardless of any lifecycle, so it stays
        // registered until close() removes it.
        this.primaryState.getStateLiveData().observeForever(playStatusObserver);
    }

    /**
     * Subclasses post each reached item to the secondary state returned here.
     */
    public SecondaryPlaybackState startPlaying()
    {
        return secondaryState;
    }

    private Observer<Integer> getPlayStatusObserver()
    {
        Timber.tag(tag).d("getPlayStatusObserver");

        return new Observer<Integer>()
        {
            @Override
            public void onChanged(@Nullable Integer fileIndexInPlaylist)
            {
                handlePlayStatus(fileIndexInPlaylist);
            }

            public void handlePlayStatus(@Nullable Integer currentTrack)
            {
                // Code 0 goes to the default callback; 5, 6, 9 and 8 go to the playing, paused,
                // buffering and error callbacks; any other value is ignored.
                if (currentTrack == 0) {
                    Timber.tag(tag).i("Default");
                    onPlayStatusDefault();
                } else {
                    switch (currentTrack) {
                        case 5:
                            Timber.tag(tag).i("Playing");
                            onPlayStatusPlaying();
                            break;
                        case 6:
                            Timber.tag(tag).i("PausedPlay");
                            onPlayStatusPaused();
                            break;
                        case 9:
                            Timber.tag(tag).i("Buffering");
                            onPlayStatusBuffering();
                            break;
                        case 8:
                            Timber.tag(tag).i("Error play");
                            onPlayStatusErrorPlay();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void close()
    {
        // The observer is removed on the main thread
        if (playStatusObserver != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            // Removal runs asynchronously on the main looper, so it can happen after super.close()
            // has already returned.
            handler.post(this::checkForPauseAndStart);
        }
        super.close();
    }

    private void checkForPauseAndStart()
    {
        // This only detaches the play-status observer from the primary state's live data.
        primaryState.getStateLiveData().removeObserver(playStatusObserver);
    }

    @Override
    protected boolean isPlayerAvailable()
    {
        return secondaryState.getMediaPlayer() != null;
    }

    @Override
    protected String getItemId()
    {
        // The secondary state's pending path serves as the item id.
        return secondaryState.getPendingPath();
    }

    @Override
    protected boolean isPlaying()
    {
        return primaryState.isStateFive();
    }

    @Override
    protected boolean isPaused()
    {
        return primaryState.isStateSix();
    }

    @Override
    protected boolean isBuffering()
    {
        return primaryState.isStateNine();
    }

    @Override
    protected int getSecondaryPlaybackPosition()
    {
        int position;
        try {
            position = secondaryState.getMediaPlayer().getCurrentPosition();
        } catch (Exception e) {
            // Any failure while reading the position, including a missing media player, yields -1
            // instead of an exception.
            position = -1;
        }
        return position;
    }

    @Override
    protected void handleError(Exception e)
    {
        ExceptionUtils.reportException(e);
    }

}
