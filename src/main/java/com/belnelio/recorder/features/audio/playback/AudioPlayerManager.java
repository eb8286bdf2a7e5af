/*
 * Static helpers drive one Android MediaPlayer that plays saved recordings, working on two shared
 * objects: PrimaryPlaybackState, which holds a numeric state, and SecondaryPlaybackState, which
 * holds the player, the audio manager, the stored recording id, positions and flags. Public button
 * handlers check that the recorder is idle, branch on the state, resolve a file path or URL with
 * getPlaybackPath and hand it to startPlaying. startPlaying requests audio focus, resets the
 * player and prepares it asynchronously; onPrepared then starts it and sets state 5 for a local
 * file or 9 for a URL, and the buffering listener later moves 9 to 5. Pausing sets 6, stopping and
 * completion set 0, preparation sets 7 and failures set 8. Each change is reported through
 * EventBus events, the widget, the notification and ImageManager's slideshow, which are kept in
 * step with the audio.
 */
package com.belnelio.recorder.features.audio.playback;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.webkit.URLUtil;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events.FileNotFoundEvent;
import com.belnelio.recorder.analytics.events.StartPlaybackEvent;
import com.belnelio.recorder.data.CloudPreferences;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.data.highlights.HighlightsManager;
import com.belnelio.recorder.events.RecordingAvailableOnCloudOnlyEvent;
import com.belnelio.recorder.events.ShowToastOnRecorderActivityEvent;
import com.belnelio.recorder.events.TerminatePlaybackEvent;
import com.belnelio.recorder.events.UpdateRecorderlistEvent;
import com.belnelio.recorder.events.UpdateSlideshowEvent;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.playback.features.CommonPlayback;
import com.belnelio.recorder.features.audio.playback.objects.PrimaryPlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.recorder.features.widgets.WidgetManager;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.CrashUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.FileUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;
import com.belnelio.utils.general.UiUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * Holds no fields: every method is static and receives the service and both state objects, so all
 * calls read and change the same shared playback session.
 */
public class AudioPlayerManager
{
    /**
     * Jumps to an absolute position in milliseconds, and does nothing when no player exists. The
     * highlight for the old position is cleared before the seek. The item scheduler is moved to
     * the same position afterwards even if the player seek threw, because its call sits outside
     * the try block.
     */
    public static void seekTo(@NonNull AudioService audioService,
                              @NonNull PrimaryPlaybackState primaryPlaybackState,
                              @NonNull SecondaryPlaybackState secondaryPlaybackState, int position)
    {
        Timber.tag("AudioPlayerManager").d("seekTo position:%d", position);
        if (secondaryPlaybackState.getMediaPlayer() != null)
        {
            try
            {
                secondaryPlaybackState.clearCurrentHighlight();
                secondaryPlaybackState.getMediaPlayer().seekTo(position);
            }
            catch (Exception e)
            {
                ExceptionUtils.reportException(e);
            }
            audioService.getItemScheduler().seekTo(position);
        }
    }

    /**
     * Chooses between going back one recording and restarting the current one. A freshly built
     * player has no position worth restarting, so it goes back a recording. Otherwise a position
     * at or past the rewind interval restarts the current recording, and an earlier position goes
     * back. Example with a 5000 ms interval: at 7000 ms the track restarts, and at 3000 ms the
     * previous recording plays.
     */
    public static void previous(@NonNull AudioService audioService,
                                @NonNull PrimaryPlaybackState primaryPlaybackState,
                                @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("buttonPrevious");
        if (isNotRecording(audioService))
        {
            // This condition has a side effect: when the old player was released,
            // needToInitializeMediaPlayer builds a new one with listeners before the branch is
            // chosen, and its true result sends the press to the previous recording.
            if (needToInitializeMediaPlayer(audioService, primaryPlaybackState, secondaryPlaybackState))
            {
                previousLessThanHeadsUp(audioService, primaryPlaybackState, secondaryPlaybackState);
            }
            else if (isAtOrPastHeadsUp(secondaryPlaybackState))
            {
                previousGreaterThanHeadsUp(audioService, primaryPlaybackState, secondaryPlaybackState);
            }
            else
            {
                previousLessThanHeadsUp(audioService, primaryPlaybackState, secondaryPlaybackState);
            }
        }
    }

    // Will return true if while playing previous, the current position in media player
    // is more than a specific point.
    // ie. if we want to play the previous recording, we will first check
    // what current position the media player is on, before we change the recording.
    static boolean isAtOrPastHeadsUp(@NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("isCurrentPositionGreaterThanEqualsHeadsUp");
        // A missing player counts as being before the heads-up point. The threshold is the rewind
        // interval and the comparison is inclusive, so a position exactly equal to it restarts the
        // current recording.
        return secondaryPlaybackState.getMediaPlayer() != null &&
               secondaryPlaybackState.getMediaPlayer().getCurrentPosition() >= secondaryPlaybackState.getRewindIntervalMs();
    }


    static void previousLessThanHeadsUp(@NonNull AudioService audioService,
                                        @NonNull PrimaryPlaybackState primaryPlaybackState,
                                        @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("buttonPrevious_lessThanHeadsUp");
        // FindRecord picks the recording before the one tracked in the secondary state. When it
        // returns null the press only logs and nothing else changes.
        Recording recording = FindRecord.findPreviousPlayPath(secondaryPlaybackState);
        if (recording != null)
        {
            playPreviousRecording(audioService, primaryPlaybackState, secondaryPlaybackState, recording);
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Recording not found");
        }
    }


    static void playPreviousRecording(@NonNull AudioService audioService,
                                      @NonNull PrimaryPlaybackState primaryPlaybackState,
                                      @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                      @UnManaged @NonNull Recording recording)
    {
        Timber.tag("AudioPlayerManager")
                .i("buttonPrevious_lessThanHeadsUp_attemptToPlay Attempting to play recording with id: %s",
                        recording.getId());
        // Calculate the playback path
        String path = getPlaybackPath(recording, audioService);

        // Always starts the previous recording from position 0. When getPlaybackPath returns null,
        // it has already posted its own file-not-found or cloud-only event, so this method only
        // logs and posts no update events.
        if (path != null)
        {
            startPlaying(audioService, primaryPlaybackState, secondaryPlaybackState, recording, 0, path);
            postUpdateEvents();
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Playback path is null");
        }
    }


    // Returns the path that needs to be used for the given recording Object.
    // This path can be a file path or a Url.
    @Nullable
    @WorkerThread
    static String getPlaybackPath(@UnManaged @NonNull Recording recording, @NonNull AudioService audioService)
    {
        Timber.tag("AudioPlayerManager").d("getPlaybackPathFromRecording");
        // The parameter is annotated non-null, but a null recording is still tolerated and falls
        // through to the final return of null.
        if (recording != null)
        {
            // Decision order: a downloaded file that exists on disk wins. Otherwise the
            // recording's URL is used when cloud playback is enabled. Otherwise null is returned
            // after the user is told why. Example: a download path whose file was deleted yields
            // the URL when cloud is enabled, and null plus a sticky file-not-found event when it
            // is not.
            if (recording.getDownloadMetadata().getDownloadPath() != null)
            {
                String downloadPath = recording.getDownloadMetadata().getDownloadPath();
                if (FileUtils.doesFileExist(downloadPath))
                {
                    // play file
                    Timber.tag("AudioPlayerManager").i("Playback path found is from download: %s", downloadPath);
                    return downloadPath;
                }
                else
                {
                    // if file not found and cloud enabled, play from the URL.
                    Timber.tag("AudioPlayerManager").i("Playback path found is NOT FOUND LOCALLY: %s", downloadPath);
                    if (CloudPreferences.isCloudEnabled(RecorderApplication.getValues(audioService)))
                    {
                        Timber.tag("AudioPlayerManager").i("Playback path found is from url: %s", recording.getUrl());
                        return recording.getUrl();
                    }
                    else
                    {
                        Timber.tag("AudioPlayerManager").i("This file is not found locally and cloud is not enabled");
                        // Two different FileNotFoundEvent types are used here. The imported
                        // analytics one is logged, and the bus event is written with its full
                        // package name because the import already takes the simple name. Because
                        // the bus event is sticky, a subscriber that registers later still
                        // receives it.
                        FileNotFoundEvent.log(audioService, recording.getId());
                        AnalyticsUtils.logEvent(audioService, "file_not_found");
                        EventBus.getDefault().postSticky(new com.belnelio.recorder.events.FileNotFoundEvent(recording.getTitle(),
                                recording.getId()));
                        return null;
                    }
                }
            }
            else
            {
                // only available on the cloud: play from the URL if cloud is enabled.
                if (CloudPreferences.isCloudEnabled(RecorderApplication.getValues(audioService)))
                {
                    Timber.tag("AudioPlayerManager").i("Playback path found is from url: %s", recording.getUrl());
                    return recording.getUrl();
                }
                else
                {
                    Timber.tag("AudioPlayerManager")
                            .i("This recording is only available on the cloud (with an active subscription)");
                    // Unlike the file-not-found case, this event is posted without stickiness, so
                    // only subscribers registered at this moment receive it.
                    EventBus.getDefault().post(new RecordingAvailableOnCloudOnlyEvent());
                    return null;
                }
            }
        }
        return null;
    }


    // Used when the media player is past the heads up point.
    // It will simply reset the position in order to restart the playback of the recording.
    static void previousGreaterThanHeadsUp(@NonNull AudioService audioService,
                                           @NonNull PrimaryPlaybackState primaryPlaybackState,
                                           @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("buttonPrevious_greaterThanHeadsUp");
        // The pending path holds the id of the current recording, because
        // startPlayingHandleMediaPlayer stores recording.getId() there. That is why it is passed
        // to loadRecordingById.
        Recording currentRecord = RecordingDataManager.loadRecordingById(secondaryPlaybackState.getPendingPath());
        if (currentRecord != null)
        {
            Timber.tag("AudioPlayerManager").i("Attempting to play recording with id:%s", currentRecord.getId());
            // previous reaches this method only after isAtOrPastHeadsUp has seen a non-null
            // player, so the player is not null here. While it is playing, it is only sought to 0
            // and the slideshow is restarted from its thumbnail and started again, with no new
            // preparation.
            if (secondaryPlaybackState.getMediaPlayer().isPlaying())
            {
                Timber.tag("AudioPlayerManager").i("playing");
                secondaryPlaybackState.getMediaPlayer().seekTo(0);
                ImageManager.restartImagesFromThumbnail(audioService, primaryPlaybackState, secondaryPlaybackState,
                        currentRecord);
                ImageManager.startImages(audioService, primaryPlaybackState, secondaryPlaybackState,
                        currentRecord);
            }
            else
            {
                Timber.tag("AudioPlayerManager").i("will start playing");
                // The error-message field holds the last path that reached onPrepared. This call
                // therefore replays the same file or URL from position 0 without resolving the
                // path again.
                startPlaying(audioService, primaryPlaybackState, secondaryPlaybackState, currentRecord, 0,
                        secondaryPlaybackState.getErrorMessage());
            }
            postUpdateEvents();
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Recording could not be found");
        }
    }


    // When user clicks on REWIND.
    public static void rewind(@NonNull AudioService audioService, @NonNull PrimaryPlaybackState primaryPlaybackState,
                              @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("buttonRw");
        // Rewinding is allowed only while no recording is running, the primary state is 5 and an
        // id is stored. In state 9, state 6 or any other state the button is ignored.
        if (isNotRecording(audioService))
        {
            if (primaryPlaybackState.isStateFive() && secondaryPlaybackState.getPendingPath() != null)
            {
                secondaryPlaybackState.clearCurrentHighlight();
                // The highlight is cleared before the new position is computed and applied,
                // matching seekTo and fastForward.
                int newPos = calculateRewindPosition(secondaryPlaybackState);
                // The recording is loaded only to confirm that its id still resolves. If it does
                // not, no seek happens, even though the position has already been computed.
                Recording currentRecord = RecordingDataManager.loadRecordingById(secondaryPlaybackState.getPendingPath());
                if (currentRecord != null)
                {
                    rewindToPosition(audioService, primaryPlaybackState, secondaryPlaybackState, newPos, currentRecord);
                }
                else
                {
                    Timber.tag("AudioPlayerManager").d("Recording could not be found");
                }
            }
            else
            {
                Timber.tag("AudioPlayerManager").d("Not playing or stored id in SecondaryPlaybackState is null");
            }
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Recording...");
        }
    }

    /**
     * Seeks the player and then informs the item scheduler, both inside one try block. If the seek
     * throws, the scheduler stays at its old position and the exception is only reported.
     */
    static void rewindToPosition(@NonNull AudioService audioService,
                                 @NonNull PrimaryPlaybackState primaryPlaybackState,
                                 @NonNull SecondaryPlaybackState secondaryPlaybackState, int newPosition,
                                 @NonNull @UnManaged Recording recording)
    {
        try
        {
            secondaryPlaybackState.getMediaPlayer().seekTo(newPosition);
            audioService.getItemScheduler().rewind(newPosition);
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
    }

    static int calculateRewindPosition(@NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("calculateRewindSeekToPosition");
        // Starting at 0 means that both the too-early case and an IllegalStateException from the
        // player produce a jump to the start. The step size is the forward interval. Example with
        // a forward interval of 10000 ms: at 25000 ms the result is 15000, and at 8000 ms
        // canRewind fails and the result is 0.
        int newPosition = 0;
        try
        {
            if (canRewind(secondaryPlaybackState))
            {
                newPosition = secondaryPlaybackState.getMediaPlayer().getCurrentPosition() -
                              secondaryPlaybackState.getForwardIntervalMs();
            }
            else
            {
                // ignore since you cannot go too far back.
                Timber.tag("AudioPlayerManager").i("cannot rewind (in the early part of the recording)");
            }
        }
        catch (IllegalStateException e)
        {
            ExceptionUtils.reportException(e);
        }

        Timber.tag("AudioPlayerManager").i("The rewinded position is %d", newPosition);
        return newPosition;
    }
    static boolean canRewind(@NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("canWeRewindToASpecificPoint");

        // The comparison is strict: at exactly one interval the rewind is refused and the result
        // stays 0, which equals what subtracting would have given. An IllegalStateException thrown
        // here reaches the catch in calculateRewindPosition.
        return secondaryPlaybackState.getMediaPlayer().getCurrentPosition() >
               secondaryPlaybackState.getForwardIntervalMs();
    }

    // Presses the Play button.
    public static void play(@NonNull AudioService audioService, @NonNull PrimaryPlaybackState primaryPlaybackState,
                            @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("buttonPlay");
        if (isNotRecording(audioService))
        {
            // The play button acts as a toggle. States 5 and 9, meaning playing or a URL started
            // and still buffering, lead to a pause; every other state tries to play.
            if (primaryPlaybackState.isStateFive() || primaryPlaybackState.isStateNine())
            {
                // attempt to pause
                pausePlaying(audioService, primaryPlaybackState, secondaryPlaybackState);
            }
            else
            {
                // attempt to play
                handlePlayWhenNotPlaying(audioService, primaryPlaybackState, secondaryPlaybackState);
            }
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Recording...");
        }
    }

    // When PLAY is pressed while nothing is playing.
    static void handlePlayWhenNotPlaying(@NonNull AudioService audioService,
                                         @NonNull PrimaryPlaybackState primaryPlaybackState,
                                         @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("handlePlay_whenNotPlaying");

        // if it was paused previously.
        if (primaryPlaybackState.isStateSix())
        {
            // State 6 is what pausePlaying sets, so only a paused session resumes here. Any other
            // idle state, including 0 after stop or completion and 8 after a failure, looks up a
            // recording afresh.
            handlePlayWhenPaused(audioService, primaryPlaybackState, secondaryPlaybackState);
        }
        else
        {
            // no paused playback, so look up a recording to play.
            playDefaultState(audioService, primaryPlaybackState, secondaryPlaybackState);
        }
    }


    static void handlePlayWhenPaused(@NonNull AudioService audioService,
                                     @NonNull PrimaryPlaybackState primaryPlaybackState,
                                     @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("handlePlay_whenPaused");
        // Without a stored id there is nothing to resume. Unlike the default path, no other
        // recording is looked up, so the press does nothing.
        if (secondaryPlaybackState.getPendingPath() != null)
        {
            Recording currentRecord = RecordingDataManager.loadRecordingById(secondaryPlaybackState.getPendingPath());
            if (currentRecord != null)
            {
                handlePlayWhenPausedCheckMediaPlayer(audioService, primaryPlaybackState, secondaryPlaybackState,
                        currentRecord);
            }
            else
            {
                // ignore
                Timber.tag("AudioPlayerManager").d("Error this recording no longer exists");
            }
        }
        else
        {
            // no stored id referencing a previously used recording
            // ignore
            Timber.tag("AudioPlayerManager").d("Id in SecondaryPlaybackState is null");
        }
    }

    static void handlePlayWhenPausedCheckMediaPlayer(@NonNull AudioService audioService,
                                                     @NonNull PrimaryPlaybackState primaryPlaybackState,
                                                     @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                                     @UnManaged @NonNull Recording currentRecord)
    {
        Timber.tag("AudioPlayerManager").d("handlePlay_whenPaused_checkForValidMediaPlayer");
        // if the media player was released after being paused.
        if (secondaryPlaybackState.isReady())
        {
            Timber.tag("AudioPlayerManager").i("media player has been released");
            // The ready flag is set by releaseMediaPlayer after release. A paused session whose
            // player was released is therefore rebuilt by startPlaying, passing the position that
            // pausePlaying stored as the focus change. Example: paused at 42000 ms and then
            // released; a press on play resolves a fresh path and onPrepared seeks to 42000.
            startPlaying(audioService, primaryPlaybackState, secondaryPlaybackState, currentRecord,
                    secondaryPlaybackState.getFocusChange(), getPlaybackPath(currentRecord, audioService));
            postUpdateEvents();
        }
        // if the playback was simply paused.
        else
        {
            Timber.tag("AudioPlayerManager").i("media player has not been released");

            // A player that still exists is restarted only after audio focus is regained. No path
            // lookup or preparation happens on this branch.
            resumePausedPlay(audioService, primaryPlaybackState, secondaryPlaybackState, currentRecord);
        }
    }

    // Attempt to start playing the default state.
    // Base level play.
    public static void playDefaultState(@NonNull AudioService audioService,
                                        @NonNull PrimaryPlaybackState primaryPlaybackState,
                                        @NonNull SecondaryPlaybackState currentPlaybackDetails)
    {
        Timber.tag("AudioPlayerManager").d("buttonPlay_defaultState");
        // The completed flag is reset before FindRecord.findPlayPath receives the playback
        // details, so the lookup sees it as false.
        if (currentPlaybackDetails.isCompleted())
        {
            currentPlaybackDetails.setCompleted(false);
        }
        // When no recording is found, the press is logged and ignored and no update events are
        // posted.
        Recording recording = FindRecord.findPlayPath(primaryPlaybackState, currentPlaybackDetails);
        if (recording != null)
        {
            playWhenNotPlaying(audioService, primaryPlaybackState, currentPlaybackDetails, recording);
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Recording not found!");
        }
    }

    public static void resumePausedPlay(@NonNull AudioService audioService,
                                        @NonNull PrimaryPlaybackState primaryPlaybackState,
                                        @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                        @UnManaged @NonNull Recording currentRecord)
    {
        Timber.tag("AudioPlayerManager").d("buttonPlay_pausedPlay");
        // Result of audio focus request
        int result = secondaryPlaybackState.getAudioManager().requestAudioFocus(PlaybackAudioFocusManager
                .getAudioFocusListener(audioService, primaryPlaybackState, secondaryPlaybackState), 3,
                1);

        // The focus request uses the same stream and gain arguments as startPlaying, and 1 is the
        // granted result noted there. When focus is denied, the user sees the playback-failure
        // toast and the state is left at 6.
        if (result == 1)
        {
            Timber.tag("AudioPlayerManager").i("Focus granted");
            try
            {
                // An IOException, such as one from the reset path in handleIllegalStateOnStart, is
                // reported as a missing file using the recording's title. Any other exception is
                // only reported, and the state is not changed.
                startPlaybackAfterFocus(audioService, primaryPlaybackState, secondaryPlaybackState, currentRecord);
            }
            catch (
                    IOException e)
            {
                FileNotFoundEvent.log(audioService, currentRecord.getId());
                AnalyticsUtils.logEvent(audioService, "file_not_found");
                EventBus.getDefault()
                        .postSticky(new com.belnelio.recorder.events.FileNotFoundEvent(currentRecord.getTitle(),
                                currentRecord.getId()));
                ExceptionUtils.reportException(e);
            }
            catch (Exception e)
            {
                ExceptionUtils.reportException(e);
            }
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Focus was not granted result:%d", result);
            EventBus.getDefault().postSticky(new ShowToastOnRecorderActivityEvent(
                    audioService.getString(R.string.audioservice_playback_failure)));

            postUpdateEvents();
        }
    }

    static void startPlaybackAfterFocus(@NonNull AudioService audioService,
                                        @NonNull PrimaryPlaybackState primaryPlaybackState,
                                        @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                        @UnManaged @NonNull Recording currentRecord) throws IOException
    {
        Timber.tag("AudioPlayerManager").d("buttonPlay_pausedPlay_audioFocusGranted");

        // The foreground notification is shown before the player is touched, so it appears even
        // when start throws and the reset path runs.
        PlaybackNotificationManager.showForegroundForRecording(audioService, secondaryPlaybackState, currentRecord);
        try
        {
            // start throws IllegalStateException when the player is not in a startable state; the
            // fallback resets the source and starts again synchronously. Unless that fallback
            // throws, the steps below still run, so the state becomes 5 even when the fallback
            // found nothing to play.
            secondaryPlaybackState.getMediaPlayer().start();
        }
        catch (IllegalStateException e)
        {
            handleIllegalStateOnStart(secondaryPlaybackState, audioService);
        }
        // The stored pause position is cleared, because the player continues from where it already
        // is.
        secondaryPlaybackState.setFocusChange(0);
        primaryPlaybackState.setState(5);
        CommonPlayback.updatePlaybackWidget(audioService);
        ImageManager.resumeImageSchedule(primaryPlaybackState, secondaryPlaybackState, currentRecord);
        postUpdateEvents();
    }
    public static void handleIllegalStateOnStart(@NonNull SecondaryPlaybackState secondaryPlaybackState,
                                                 AudioService audioService) throws IOException
    {
        Timber.tag("AudioPlayerManager").d("buttonPlay_pausedPlay_audioFocusGranted_illegalAccessException");
        // The fallback needs two things: a stored id that still loads, and a stored path in the
        // error-message field. If either is missing, it only logs and the player is left as it
        // was.
        if (secondaryPlaybackState.getPendingPath() != null)
        {
            Recording currentRecord = RecordingDataManager.loadRecordingById(secondaryPlaybackState.getPendingPath());
            if (currentRecord != null)
            {
                if (secondaryPlaybackState.getErrorMessage() != null)
                {
                    resetAndStart(secondaryPlaybackState, currentRecord, audioService);
                }
                else
                {
                    Timber.tag("AudioPlayerManager").d("Currently playing path in SecondaryPlaybackState is null");
                }
            }
            else
            {
                Timber.tag("AudioPlayerManager").d("Could not find recording..");
            }
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Id stored in SecondaryPlaybackState is null");
        }
    }
    static void resetAndStart(@NonNull SecondaryPlaybackState secondaryPlaybackState,
                              @NonNull @UnManaged Recording recording,
                              AudioService audioService) throws IOException
    {
        Timber.tag("AudioPlayerManager").d("resetMediaPlayerPrepareAndStart");
        // The path is resolved again from the recording rather than read from the error-message
        // field, so a deleted download can switch to the URL when cloud playback is enabled.
        // prepare() is the blocking variant, which is why start() can follow directly instead of
        // waiting for onPrepared.
        String path = getPlaybackPath(recording, audioService);
        if (path != null)
        {
            // reset returns the player to the idle state that setDataSource requires. The ready
            // flag is cleared because this player is in use again.
            secondaryPlaybackState.getMediaPlayer().reset();
            secondaryPlaybackState.setReady(false);

            secondaryPlaybackState.getMediaPlayer().setDataSource(path);
            secondaryPlaybackState.getMediaPlayer().prepare();
            // seekToWhenNeeded skips only -1, so here the player is sought to whatever value the
            // track-duration field holds before it starts.
            seekToWhenNeeded(secondaryPlaybackState, secondaryPlaybackState.getTrackDuration());

            secondaryPlaybackState.getMediaPlayer().start();
        }
    }

    /**
     * Both events are posted without stickiness, so list and slideshow subscribers that are not
     * registered at this moment miss them.
     */
    static void postUpdateEvents()
    {
        Timber.tag("AudioPlayerManager").d("updateRecorderListAndOthers");
        EventBus.getDefault().post(new UpdateRecorderlistEvent());
        EventBus.getDefault().post(new UpdateSlideshowEvent());
    }

    // Press on PAUSE
    public static void pausePlaying(@NonNull AudioService audioService,
                                    @NonNull PrimaryPlaybackState primaryPlaybackState,
                                    @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("handlePlay_whenPlaying");
        // The playing flag is set to true here, as it is in stopPlayback,
        // terminatePlayWhenPlaying, handleOnCompletion and listPlayWhenAlreadyPlaying.
        secondaryPlaybackState.setPlaying(true);
        int position = 0;
        try
        {
            // Position 0 is kept if reading the position throws. The buffering listener is removed
            // before pausing: handleBufferingUpdate sets state 9 whenever the player reports not
            // playing, which would overwrite the 6 set below and turn the next play press into
            // another pause.
            position = secondaryPlaybackState.getMediaPlayer().getCurrentPosition();
            secondaryPlaybackState.getMediaPlayer().setOnBufferingUpdateListener(null);
            secondaryPlaybackState.getMediaPlayer().pause();
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
        // State 6 is set even when pause threw, so the next play press goes through
        // handlePlayWhenPaused.
        primaryPlaybackState.setState(6);

        Recording currentRecord = RecordingDataManager.loadRecordingById(secondaryPlaybackState.getPendingPath());
        if (currentRecord != null)
        {
            PlaybackNotificationManager.updatePlayingNotification(audioService, position, currentRecord);
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Not showing notification since recording is null");
        }
        // The pause position is kept as the focus change. handlePlayWhenPausedCheckMediaPlayer
        // passes it on as pausedAt when the player has been released in the meantime, and
        // startPlaybackAfterFocus clears it on a normal resume.
        secondaryPlaybackState.setFocusChange(position);
        CommonPlayback.updatePlaybackWidget(audioService);

        ImageManager.stopImageSchedule(primaryPlaybackState, secondaryPlaybackState);
        postUpdateEvents();
    }

    public static void fastForwardButton(@NonNull AudioService audioService,
                                         @NonNull PrimaryPlaybackState primaryPlaybackState,
                                         @NonNull SecondaryPlaybackState secondaryPlaybackStateDetails)
    {
        Timber.tag("AudioPlayerManager").d("buttonFf");
        if (isNotRecording(audioService))
        {
            // Only state 5 allows fast forward. In state 9 a URL stream has not yet been confirmed
            // as playing, so the press is ignored.
            if (primaryPlaybackState.isStateFive())
            {
                // avoid fast forwarding past the end of the recording.
                if (canFastForward(secondaryPlaybackStateDetails))
                {
                    fastForward(audioService, primaryPlaybackState, secondaryPlaybackStateDetails);
                }
                else
                {
                    // ignore since you cannot go too far forward.
                    Timber.tag("AudioPlayerManager").i("cannot fast forward (towards end of recording");
                }
            }
            else
            {
                Timber.tag("AudioPlayerManager").d("Not playing...");
            }
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Recording...");
        }
    }
    static void fastForward(@NonNull AudioService audioService,
                            @NonNull PrimaryPlaybackState currentPlaybackState,
                            @NonNull SecondaryPlaybackState currentPlaybackDetails)
    {
        Timber.tag("AudioPlayerManager").d("fastForward");

        // The highlight is cleared before the seek, and the item scheduler receives the same
        // position afterwards. Unlike seekTo and rewindToPosition, exceptions from the player here
        // are not caught.
        int newPos = getFastForwardPosition(currentPlaybackDetails);
        currentPlaybackDetails.clearCurrentHighlight();
        currentPlaybackDetails.getMediaPlayer().seekTo(newPos);
        // Seek to sync
        audioService.getItemScheduler().fastForward(newPos);
    }

    static int getFastForwardPosition(@NonNull SecondaryPlaybackState currentPlaybackDetails)
    {
        Timber.tag("AudioPlayerManager").d("getFastForwardedPosition");
        // Example: a current position of 20000 ms with a 10000 ms interval returns 30000.
        // canFastForward has already checked that this lands before the end.
        int oldPos = currentPlaybackDetails.getMediaPlayer().getCurrentPosition();
        int newPos = oldPos + currentPlaybackDetails.getForwardIntervalMs();

        Timber.tag("AudioPlayerManager").i("OldPosition:%d, NewPosition:%d", oldPos, newPos);
        return currentPlaybackDetails.getMediaPlayer().getCurrentPosition() +
               currentPlaybackDetails.getForwardIntervalMs();
    }
    static boolean canFastForward(@NonNull SecondaryPlaybackState currentPlaybackDetails)
    {
        Timber.tag("AudioPlayerManager").d("canFastForward");
        // The remaining time must be strictly more than one interval. Example with a duration of
        // 60000 ms and an interval of 10000 ms: at 45000 ms the remainder of 15000 allows a jump
        // to 55000, while at 52000 ms the remainder of 8000 refuses it. An accepted jump therefore
        // lands before the end.
        int remSongDuration = currentPlaybackDetails.getMediaPlayer().getDuration() -
                              currentPlaybackDetails.getMediaPlayer().getCurrentPosition();

        return remSongDuration > currentPlaybackDetails.getForwardIntervalMs();
    }

    public static boolean isNotRecording(@NonNull AudioService audioService)
    {
        Timber.tag("AudioPlayerManager").d("isNotRecording");
        // A paused recording also blocks playback, so the button handlers that check this ignore
        // presses until the recorder is fully stopped.
        return !audioService.getRecorder().isRecording() &&
               !audioService.getRecorder().isPaused();
    }

    public static void buttonNext(@NonNull AudioService audioService,
                                  @NonNull PrimaryPlaybackState primaryPlaybackState,
                                  @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("buttonNext");

        if (isNotRecording(audioService))
        {
            Timber.tag("AudioPlayerManager").i("Not recording");
            // The return value is ignored here; the call only makes sure a player with listeners
            // exists before the next recording is started.
            needToInitializeMediaPlayer(audioService, primaryPlaybackState, secondaryPlaybackState);
            playNextRecord(audioService, primaryPlaybackState, secondaryPlaybackState);
        }
        else
        {
            Timber.tag("AudioPlayerManager").i("Recording ongoing");
        }
    }

    public static void playNextRecord(@NonNull AudioService audioService,
                                      @NonNull PrimaryPlaybackState primaryPlaybackState,
                                      @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("buttonNext_findRecordAndPlay");
        // Unlike playPreviousRecording, the resolved path is passed on even when it is null;
        // startPlaying then terminates playback and leaves state 8. Update events are posted
        // whether or not a recording was found.
        Recording recording = FindRecord.findNextPlayPath(secondaryPlaybackState);
        if (recording != null)
        {
            Timber.tag("AudioPlayerManager").i("Attempting to play recording with id: %s", recording.getId());

            // Calculate playback path
            String path = getPlaybackPath(recording, audioService);
            startPlaying(audioService, primaryPlaybackState, secondaryPlaybackState, recording, 0, path);
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Could not find the relevant recording!");
        }
        postUpdateEvents();
    }

    public static void buttonStopPlay(@NonNull AudioService audioService,
                                      @NonNull PrimaryPlaybackState primaryPlaybackState,
                                      @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("buttonStopPlay");
        // The widget is updated and the notification removed even when stopPlayback does nothing,
        // which happens outside states 5 and 9. stopIfIdle runs last, after the state has changed.
        WidgetManager.updateWidget(audioService, 13); // buttonStopPlay
        audioService.stopForeground(true);
        PlaybackNotificationManager.cancelNotification(audioService);
        stopPlayback(audioService, primaryPlaybackState, secondaryPlaybackState);
        audioService.stopIfIdle();
    }
    // Stops playback. Stops highlight checking.
    static void stopPlayback(@NonNull AudioService audioService,
                             @NonNull PrimaryPlaybackState primaryPlaybackState,
                             @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("isCurrentPositionGreaterThanEqualsHeadsUp");

        // Only states 5 and 9 are stopped. In state 6 or state 7 nothing here runs, although
        // buttonStopPlay still removes the notification and calls stopIfIdle.
        if (primaryPlaybackState.isStateFive() || primaryPlaybackState.isStateNine())
        {
            // The sticky event carries the stored id before clearAll runs. Because it is sticky, a
            // screen that subscribes later still learns which recording was ended.
            EventBus.getDefault().postSticky(new TerminatePlaybackEvent(secondaryPlaybackState.getPendingPath()));

            // Highlight syncing is halted before setState(0), because haltHighlightCheck acts only
            // in state 5, 9 or 6; after the state change it would do nothing.
            haltHighlightCheck(audioService, primaryPlaybackState, secondaryPlaybackState);

            primaryPlaybackState.setState(0);
            secondaryPlaybackState.setPlaying(true);

            secondaryPlaybackState.clearAll();

            try
            {
                Timber.tag("AudioPlayerManager").i("pausing...");
                // The player is only paused, not released, so the next start can reuse it after
                // resetting it.
                secondaryPlaybackState.getMediaPlayer().pause();
            }
            catch (Exception e)
            {
                ExceptionUtils.reportException(e);
            }

            ImageManager.stopImageSchedule(primaryPlaybackState, secondaryPlaybackState);

            secondaryPlaybackState.getAudioManager().abandonAudioFocus(PlaybackAudioFocusManager
                    .getAudioFocusListener(audioService, primaryPlaybackState, secondaryPlaybackState));
            WidgetManager.updateWidget(audioService, 13); //stopPlayback
            postUpdateEvents();
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Not playing!");
        }
    }

    public static void terminatePlay(@NonNull AudioService audioService,
                                     @NonNull PrimaryPlaybackState primaryPlaybackState,
                                     @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                     @NonNull String path)
    {
        Timber.tag("AudioPlayerManager").d("buttonTerminatePlay");
        // The widget update and notification removal happen whatever value is given. The playback
        // itself is torn down only when that value equals the stored id. Example: terminating a
        // recording other than the loaded one removes the notification but leaves the player and
        // both states untouched.
        WidgetManager.updateWidget(audioService, 14); // buttonTerminatePlay
        audioService.stopForeground(true);
        PlaybackNotificationManager.cancelNotification(audioService);
        terminatePlayProcessing(audioService, primaryPlaybackState, secondaryPlaybackState,
                isPlayingPath(secondaryPlaybackState, path));
    }
    static void terminatePlayProcessing(@NonNull AudioService audioService,
                                        @NonNull PrimaryPlaybackState primaryPlaybackState,
                                        @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                        boolean shouldProceed)
    {
        Timber.tag("AudioPlayerManager").d("buttonTerminatePlay_performActualProcessing");
        if (shouldProceed)
        {
            terminatePlayWhenPlaying(audioService, primaryPlaybackState, secondaryPlaybackState);
        }
    }
    static void terminatePlayWhenPlaying(@NonNull AudioService audioService,
                                         @NonNull PrimaryPlaybackState primaryPlaybackState,
                                         @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("terminatePlayWhenPlaying");

        // Same order as stopPlayback: highlights are halted while the state can still read 5, 9 or
        // 6, and only then does the state drop to 0. Unlike stopPlayback, this runs in any state.
        haltHighlightCheck(audioService, primaryPlaybackState, secondaryPlaybackState);

        primaryPlaybackState.setState(0);
        secondaryPlaybackState.setPlaying(true);

        secondaryPlaybackState.clearAll();

        // pausePlaybackForTerminate runs before clearPendingPath because its thumbnail restart
        // loads the recording by the stored id. Clearing the error-message field afterwards
        // removes the stored path that handleIllegalStateOnStart and previousGreaterThanHeadsUp
        // read back.
        pausePlaybackForTerminate(audioService, primaryPlaybackState, secondaryPlaybackState);

        secondaryPlaybackState.getAudioManager().abandonAudioFocus(PlaybackAudioFocusManager
                .getAudioFocusListener(audioService, primaryPlaybackState, secondaryPlaybackState));

        secondaryPlaybackState.clearPendingPath();

        secondaryPlaybackState.setErrorMessage(null);
    }
    static boolean isPlayingPath(@NonNull SecondaryPlaybackState secondaryPlaybackState, @NonNull String path)
    {
        Timber.tag("AudioPlayerManager").d("checkIsPlaying");
        // Whether the given id is the one stored for the current playback
        return secondaryPlaybackState.getPendingPath() != null &&
               secondaryPlaybackState.getPendingPath().equals(path);
    }

    // Pause the given playback.
    public static void pausePlaybackForTerminate(@NonNull AudioService audioService,
                                                 @NonNull PrimaryPlaybackState primaryPlaybackState,
                                                 @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("buttonTerminatePlay_pausePlayback");
        try
        {
            // The position is recorded only when the player was playing. The outer catch covers
            // reading the position and the image update; in that case it resets the focus change
            // to 0 and still restarts the thumbnail.
            if (isMediaPlaying(secondaryPlaybackState))
            {
                try
                {
                    Timber.tag("AudioPlayerManager").i("pausing...");
                    secondaryPlaybackState.getMediaPlayer().pause();
                }
                catch (Exception e)
                {
                    ExceptionUtils.reportException(e);
                }

                secondaryPlaybackState.setFocusChange(secondaryPlaybackState.getMediaPlayer().getCurrentPosition());
            }
            updateImageHandlerStop(audioService, primaryPlaybackState, secondaryPlaybackState);
        }
        catch (
                Exception e)
        {
            ExceptionUtils.reportException(e);
            updateImageHandlerStop(audioService, primaryPlaybackState, secondaryPlaybackState);
            secondaryPlaybackState.setFocusChange(0);
        }
    }
    static void updateImageHandlerStop(@NonNull AudioService audioService,
                                       @NonNull PrimaryPlaybackState primaryPlaybackState,
                                       @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("updateImageHandlerStop");
        // The lookup returns null when the stored id no longer resolves or has been cleared, and
        // that value is passed to ImageManager unchanged.
        ImageManager.restartImagesFromThumbnail(audioService, primaryPlaybackState, secondaryPlaybackState,
                RecordingDataManager.loadRecordingById(secondaryPlaybackState.getPendingPath()));
    }
    // Returns false if we have issues trying to identify if we were still playing
    static boolean isMediaPlaying(@NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("checkIsPlaying");
        // A missing player and a player whose isPlaying throws are both treated as not playing, so
        // pausePlaybackForTerminate skips the pause and the position capture.
        if (secondaryPlaybackState.getMediaPlayer() != null)
        {
            boolean playing = false;
            try
            {
                playing = secondaryPlaybackState.getMediaPlayer().isPlaying();
            }
            catch (Exception e)
            {
                CrashUtils.logMessage(
                        "Known/Intentional exception, seen when mediaPlayer is not null and trying to check if it is playing");
                ExceptionUtils.reportException(e);
            }
            return playing;
        }
        return false;
    }


    // Perform playback for the item selected on the list.
    public static void playFromList(@NonNull AudioService audioService,
                                    @NonNull PrimaryPlaybackState primaryPlaybackState,
                                    @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                    @UnManaged @NonNull Recording recording)
    {
        Timber.tag("AudioPlayerManager").d("buttonListPlay");

        // Performed if a recording is not taking place
        if (isNotRecording(audioService))
        {
            // Only state 5 is treated as already playing. In state 9, state 6, state 7 and others
            // the chosen recording goes straight to playWhenNotPlaying, and startPlaying clears
            // the current session before building the new one.
            if (primaryPlaybackState.isStateFive())
            {
                listPlayWhenAlreadyPlaying(audioService, primaryPlaybackState, secondaryPlaybackState,
                        recording);
            }
            else
            {
                playWhenNotPlaying(audioService, primaryPlaybackState, secondaryPlaybackState, recording);
            }
        }
    }

    static void playWhenNotPlaying(@NonNull AudioService audioService,
                                   @NonNull PrimaryPlaybackState primaryPlaybackState,
                                   @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                   @UnManaged @NonNull Recording recording)
    {
        Timber.tag("AudioPlayerManager").d("playWhenNotPlaying");
        Timber.tag("AudioPlayerManager").i("Attempting to play recording with id:%s", recording.getId());
        // Starts from 0 without checking the path; a null path goes into startPlaying, which
        // terminates playback with state 8. Update events are posted as soon as startPlaying
        // returns, which may be while preparation is still running.
        String path = getPlaybackPath(recording, audioService);
        startPlaying(audioService, primaryPlaybackState, secondaryPlaybackState, recording, 0, path);
        postUpdateEvents();
    }

    static void listPlayWhenAlreadyPlaying(@NonNull AudioService audioService,
                                           @NonNull PrimaryPlaybackState primaryPlaybackState,
                                           @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                           @Nullable @UnManaged Recording recording)
    {
        // Three gates apply in order: a recording and a stored id both exist, a playback path can
        // be resolved, and the selected recording differs from the stored one. Choosing the track
        // that is already playing does nothing, so it is not restarted. The path is resolved once
        // by hasPlaybackPath and again by playWhenNotPlaying.
        Timber.tag("AudioPlayerManager").d("listPlayWhenAlreadyPlaying");
        // if the recording and the stored id are not empty
        if (hasRecordAndPath(secondaryPlaybackState, recording))
        {
            // if there is a playback path then continue playback
            if (hasPlaybackPath(recording, audioService))
            {
                // if the recording selected from the list is NOT THE SAME as the one that is currently
                // playing then we can proceed to attempt to play
                if (isDifferentRecord(secondaryPlaybackState, recording))
                {
                    Timber.tag("AudioPlayerManager")
                            .i("recording is valid, no recording is going on and a playback path is available");

                    secondaryPlaybackState.setPlaying(true);

                    // The old track is paused and its slideshow stopped before the new one starts,
                    // so its audio and images do not keep running while the next recording
                    // prepares.
                    pauseIfPlaying(secondaryPlaybackState);

                    ImageManager.stopImageSchedule(primaryPlaybackState, secondaryPlaybackState);

                    playWhenNotPlaying(audioService, primaryPlaybackState, secondaryPlaybackState, recording);
                }
                else
                {
                    Timber.tag("AudioPlayerManager").d("same track is being played");
                }
            }
            else
            {
                Timber.tag("AudioPlayerManager").d("a playback path is not available");
            }
        }
        else
        {
            Timber.tag("AudioPlayerManager")
                    .d("either the recording does not exist or incorrect id stored in secondaryplayback state ");
        }
    }

    private static void haltHighlightCheck(@NonNull AudioService audioService,
                                           @NonNull PrimaryPlaybackState primaryPlaybackState,
                                           @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        try
        {
            if ((primaryPlaybackState.isStateFive() ||
                 primaryPlaybackState.isStateNine() ||
                 primaryPlaybackState.isStateSix()) &&
                secondaryPlaybackState.getMediaPlayer() != null)
            {
                // The position passed is the player's current position. Any exception from a
                // player in a transitional state is only reported, so a halt failure never stops
                // the caller. handleOnCompletion calls HighlightsManager directly with the full
                // duration, because in state 0 this method would do nothing.
                HighlightsManager.haltCheckForHighlightSync(audioService, secondaryPlaybackState.getPendingPath(),
                        secondaryPlaybackState.getMediaPlayer().getCurrentPosition(), true);
            }
        }
        catch (Exception e)
        {
            // If the media player was in the middle of something.
            ExceptionUtils.reportException(e);
        }
    }

    // Checks that we have a recording and that an id is stored in the secondary playback state
    static boolean hasRecordAndPath(@NonNull SecondaryPlaybackState secondaryPlaybackState,
                                    @UnManaged @NonNull Recording recording)
    {
        Timber.tag("AudioPlayerManager").d("checkRecordAndRecordObjectNotNull");
        // The recording check covers callers that pass null despite the annotation;
        // listPlayWhenAlreadyPlaying marks its own parameter as nullable.
        if (recording != null && secondaryPlaybackState.getPendingPath() != null)
        {
            return true;
        }
        return false;
    }


    static boolean hasPlaybackPath(@UnManaged @NonNull Recording recording,
                                   @NonNull AudioService audioService)
    {
        Timber.tag("AudioPlayerManager").d("checkRecordDetailsNotNull");
        // This check carries the side effects of getPlaybackPath: when it yields false, the
        // file-not-found or cloud-only event has already been posted.
        return getPlaybackPath(recording, audioService) != null;
    }


    static void pauseIfPlaying(@NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("pauseMediaPlayerIfPlaying");
        try
        {
            // Both isPlaying and pause can throw from a player in the wrong state. Each has its
            // own catch, so a failure is reported and the caller still goes on to start the next
            // track.
            if (secondaryPlaybackState.getMediaPlayer().isPlaying())
            {
                Timber.tag("AudioPlayerManager").i("MediaPlayer is playing, pausing");
                try
                {
                    secondaryPlaybackState.getMediaPlayer().pause();
                }
                catch (Exception e)
                {
                    ExceptionUtils.reportException(e);
                }
            }
        }
        catch (Exception e)
        {
            ExceptionUtils.reportException(e);
        }
    }

    // Whether the recording in secondaryplaybackstate is different from the one being currently inspected
    static boolean isDifferentRecord(@NonNull SecondaryPlaybackState secondaryPlaybackState,
                                     @UnManaged @NonNull Recording recording)
    {
        Timber.tag("AudioPlayerManager").d("checkSameRecordNotPlaying");
        String currentId = secondaryPlaybackState.getPendingPath();
        // With no stored id, any recording whose id is not null counts as different, and two null
        // ids count as the same. Example: stored "a" and selected "a" gives false; selected "b"
        // gives true.
        return currentId == null ? recording.getId() != null : !currentId.equals(recording.getId());
    }

    // If the media player had been released, then we create a new MediaPlayer
    // with new listeners
    public static boolean needToInitializeMediaPlayer(@NonNull AudioService audioService,
                                                      @NonNull PrimaryPlaybackState primaryPlaybackState,
                                                      @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("needToInitializeMediaPlayer");
        // A true ready flag means releaseMediaPlayer has released the old player. The new player
        // gets completion and buffering listeners right away. It has no data source or prepared
        // listener until startPlayingHandleMediaPlayer sets them.
        if (secondaryPlaybackState.isReady())
        {
            Timber.tag("AudioPlayerManager").i("media player was released");
            secondaryPlaybackState.setMediaPlayer(new MediaPlayer());

            secondaryPlaybackState.getMediaPlayer()
                    .setOnCompletionListener(createOnCompletionListener(audioService, primaryPlaybackState,
                            secondaryPlaybackState));

            secondaryPlaybackState.getMediaPlayer()
                    .setOnBufferingUpdateListener(createOnBufferingUpdateListener(audioService,
                            primaryPlaybackState, secondaryPlaybackState));

            // Both flags are cleared: the next check then builds no second player, and the
            // prepared flag matches the new, unprepared player.
            secondaryPlaybackState.setReady(false);
            secondaryPlaybackState.setPrepared(false);

            return true;
        }
        return false;
    }

    @NonNull
    static MediaPlayer.OnCompletionListener createOnCompletionListener(@NonNull AudioService audioService,
                                                                       @NonNull PrimaryPlaybackState primaryPlaybackState,
                                                                       @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        // Set listeners
        Timber.tag("AudioPlayerManager").d("createOnCompletionListener");
        // The listener captures the service and both state objects, so completion acts on the same
        // shared session that was given when this player was built.
        return new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                Timber.tag("AudioPlayerManager").d("onCompletion");
                handleOnCompletion(audioService, primaryPlaybackState, secondaryPlaybackState);
                audioService.stopIfIdle();
            }
        };
    }

    /**
     * Installed when a new player is built and on every new start. pausePlaying removes it with a
     * null listener.
     */
    @NonNull
    static MediaPlayer.OnBufferingUpdateListener createOnBufferingUpdateListener(@NonNull AudioService audioService,
                                                                                 @NonNull PrimaryPlaybackState primaryPlaybackState,
                                                                                 @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("createOnBufferingUpdateListener");
        return new MediaPlayer.OnBufferingUpdateListener()
        {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent)
            {
                Timber.tag("AudioPlayerManager").d("onBufferingUpdate");
                handleBufferingUpdate(mp, percent, primaryPlaybackState, secondaryPlaybackState,
                        audioService);
            }
        };
    }

    static void handleBufferingUpdate(@NonNull MediaPlayer mp, int percent,
                                      @NonNull PrimaryPlaybackState primaryPlaybackState,
                                      @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                      @NonNull AudioService audioService)
    {
        Timber.tag("AudioPlayerManager")
                .d("handleBufferingUpdate playing:%b, Percent:%d", mp.isPlaying(), percent);
        try
        {
            // Percent is the buffered share of the stream; values from 0 to 100 are posted, and
            // only while playing. The state then follows the player. Playing moves any other state
            // to 5 once and runs onPlaybackStarted with the recording loaded by the stored id. Not
            // playing sets 9. A URL started by onPrepared reaches 5 this way on its first playing
            // callback.
            if (mp.isPlaying() && percent >= 0 && percent <= 100)
            {
                secondaryPlaybackState.postPosition(percent);
            }

            if (mp.isPlaying())
            {
                Timber.tag("AudioPlayerManager").i("playing...");
                if (!primaryPlaybackState.isStateFive())
                {
                    primaryPlaybackState.setState(5);

                    Recording currentRecord = RecordingDataManager.loadRecordingById(secondaryPlaybackState.getPendingPath());
                    onPlaybackStarted(secondaryPlaybackState, primaryPlaybackState, audioService, currentRecord);
                }
            }
            else
            {
                Timber.tag("AudioPlayerManager").i("not playing...");
                if (!primaryPlaybackState.isStateNine())
                {
                    primaryPlaybackState.setState(9);
                }
            }
        }
        catch (
                Exception e)
        {
            // The media player may throw while checking its state.
            ExceptionUtils.reportException(e);
            // If the player throws while its state is read, the state becomes 8, the same value
            // used after a failed start.
            primaryPlaybackState.setState(8);
        }
    }

    // Performs the task of actual playback. Whether starting a new track, or beginning where we left off.
    public static void startPlaying(@NonNull AudioService audioService,
                                    @NonNull PrimaryPlaybackState primaryPlaybackState,
                                    @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                    @UnManaged @Nullable Recording recording, int pausedAt, @NonNull String path)
    {
        Timber.tag("AudioPlayerManager").d("startPlaying pausedAt:%d, path:%s", pausedAt, path);

        // The old session is torn down before the new one is built: highlights are halted at the
        // old position, the details are cleared, and a player is rebuilt if it was released. Focus
        // is requested only after that, and the return skips terminatePlayback on success. Any
        // exception, including an IOException from setDataSource for a missing file, falls through
        // to terminatePlayback, which leaves state 8 with this recording's id stored.
        if (recording != null && path != null)
        {
            try
            {
                // The foreground notification is shown first, before any step below can throw.
                PlaybackNotificationManager.showForegroundById(audioService, recording.getId());

                haltHighlightCheck(audioService, primaryPlaybackState, secondaryPlaybackState);

                secondaryPlaybackState.clearAll();

                needToInitializeMediaPlayer(audioService, primaryPlaybackState, secondaryPlaybackState);

                // Request audio focus on the music stream.
                int result = secondaryPlaybackState.getAudioManager().requestAudioFocus(PlaybackAudioFocusManager
                        .getAudioFocusListener(audioService, primaryPlaybackState, secondaryPlaybackState), 3,
                        // AUDIOFOCUS_GAIN
                        1);

                handleAudioFocusResult(audioService, primaryPlaybackState, secondaryPlaybackState, recording,
                        pausedAt, path, result);
                return;
            }
            catch (
                    IllegalArgumentException e)
            {
                ExceptionUtils.reportException(e);
            }
            catch (
                    SecurityException e)
            {
                ExceptionUtils.reportException(e);
            }
            catch (
                    IllegalStateException e)
            {
                ExceptionUtils.reportException(e);
            }
            catch (
                    IOException e)
            {
                FileNotFoundEvent.log(audioService, recording.getId());
                AnalyticsUtils.logEvent(audioService, "file_not_found");
                // Unlike getPlaybackPath, this bus event carries the path instead of the recording
                // title.
                EventBus.getDefault().postSticky(new com.belnelio.recorder.events.FileNotFoundEvent(path,
                        recording.getId()));
                ExceptionUtils.reportException(e);
            }
            catch (
                    Exception e)
            {
                ExceptionUtils.reportException(e);
            }

            terminatePlayback(audioService, primaryPlaybackState, secondaryPlaybackState, recording);
        }
        else
        {
            Timber.tag("AudioPlayerManager").d("Showing notification even though we cannot play this");
            // The notification is shown even for a recording that cannot be played. When the path
            // is null, the session is then stopped and marked with state 8.
            PlaybackNotificationManager.showForegroundById(audioService, recording.getId());
            if (path == null)
            {
                Timber.tag("AudioPlayerManager").e("Path for id:%s is null, terminating playback", recording.getId());
                terminatePlayback(audioService, primaryPlaybackState, secondaryPlaybackState, recording);
            }
            else
            {
                // Recording is null
                buttonStopPlay(audioService, primaryPlaybackState, secondaryPlaybackState);
                primaryPlaybackState.setState(8);
            }
        }
    }

    static void terminatePlayback(@NonNull AudioService audioService,
                                  @NonNull PrimaryPlaybackState primaryPlaybackState,
                                  @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                  @Nullable @UnManaged Recording recording)
    {
        // buttonStopPlay sets state 0 and clears the details when playback was active. The id and
        // state 8 are written afterwards, so the failed recording stays identified and the stop
        // does not overwrite the failure state.
        buttonStopPlay(audioService, primaryPlaybackState, secondaryPlaybackState);
        secondaryPlaybackState.setPendingPath(recording.getId());
        primaryPlaybackState.setState(8);
    }

    static void handleAudioFocusResult(@NonNull AudioService audioService,
                                       @NonNull PrimaryPlaybackState primaryPlaybackState,
                                       @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                       @NonNull @UnManaged Recording recording, int pausedAt,
                                       @NonNull String path, int result) throws IOException
    {
        Timber.tag("AudioPlayerManager")
                .d("handleResultOfAudioFocusRequest pausedAt:%d, path:%s, result:%s", pausedAt, path, result);
        // When focus is denied, nothing is restored: startPlaying has already cleared the session,
        // and the primary state is left as it was.
        if (result == 1)
        {// If we successfully have the result as "AUDIOFOCUS_GRANTED"
            startPlayingWhenFocusGranted(audioService, primaryPlaybackState, secondaryPlaybackState,
                    recording, pausedAt, path);
        }
        else
        {
            // If we were unable to gain audio focus, notify the user that playback will not begin
            EventBus.getDefault().postSticky(new ShowToastOnRecorderActivityEvent(
                    audioService.getString(R.string.audioservice_playback_failure)));
        }
    }

    static void startPlayingWhenFocusGranted(@NonNull AudioService audioService,
                                             @NonNull PrimaryPlaybackState primaryPlaybackState,
                                             @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                             @UnManaged @NonNull Recording recording, int pausedAt, @NonNull String path)
            throws IOException
    {
        Timber.tag("AudioPlayerManager")
                .d("startPlayingWhenAudioFocusGranted pausedAt:%d, path:%s", pausedAt, path);
        // The start is logged for analytics before the player is touched, so a later IOException
        // still leaves a start event recorded.
        StartPlaybackEvent.log(audioService, recording);
        startPlayingHandleMediaPlayer(audioService, primaryPlaybackState, secondaryPlaybackState,
                pausedAt, path, recording);
    }

    // Start playing (or continuing to play from a stopped position), a track.
    static void startPlayingHandleMediaPlayer(@NonNull AudioService audioService,
                                              @NonNull PrimaryPlaybackState primaryPlaybackState,
                                              @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                              int pausedAt, @NonNull String path,
                                              @UnManaged @NonNull Recording recording) throws IOException
    {
        Timber.tag("AudioPlayerManager").d("startPlaying_handleMediaPlayer pausedAt:%d, path:%s", pausedAt, path);

        // Reset and reinitialize.
        secondaryPlaybackState.getMediaPlayer().reset();

        // Reset puts the player into the idle state that setDataSource requires, and the ready
        // flag is cleared because this player is in use.
        secondaryPlaybackState.setReady(false);

        FileUtils.checkFileExists(audioService, path);

        // Set the source of the media player.
        secondaryPlaybackState.getMediaPlayer().setDataSource(path);

        // The buffering listener is installed again on every start because pausePlaying removes
        // it.
        secondaryPlaybackState.getMediaPlayer()
                .setOnBufferingUpdateListener(createOnBufferingUpdateListener(audioService,
                        primaryPlaybackState, secondaryPlaybackState));

        // Start playback once the asynchronous preparation is done.
        secondaryPlaybackState.getMediaPlayer()
                .setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                {
                    /*
                     * Called when media is ready for playback.
                     *
                     * For network streams, this does not guarantee that all the required
                     * audio has buffered.
                     */
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        // Runs when asynchronous preparation ends; pausedAt, path and recording
                        // are the values captured from this start call.
                        startPlaybackOnPrepared(secondaryPlaybackState, pausedAt, path, primaryPlaybackState, audioService, recording);
                    }
                });

        // The id is stored and state 7 is set before prepareAsync. The prepared and buffering
        // callbacks then load the right recording, and a play press during preparation takes the
        // not-playing branch.
        secondaryPlaybackState.setPendingPath(recording.getId());
        primaryPlaybackState.setState(7);

        // Prepare the player asynchronously, as it might need to be buffered.
        secondaryPlaybackState.getMediaPlayer().prepareAsync();
    }

    static boolean isNetworkUrl(@NonNull String path)
    {
        // Returns true for http and https addresses and false for a local file path.
        return URLUtil.isNetworkUrl(path);
    }



    // Starting playback from the point we had paused at.
    static void startPlaybackOnPrepared(@NonNull SecondaryPlaybackState secondaryPlaybackState, int pausedAt,
                                        @NonNull String path, @NonNull PrimaryPlaybackState primaryPlaybackState,
                                        AudioService audioService, Recording recording)
    {
        Timber.tag("AudioPlayerManager")
                .d("startPlaying_handleMediaPlayer_onPrepared ui thread?::%b, path:%s", UiUtils.isMainThread(), path);
        // The seek happens before start. pausedAt of -1 skips it, and a new start passes 0, which
        // seeks to the beginning.
        seekToWhenNeeded(secondaryPlaybackState, pausedAt);

        // The error-message field receives the path now being played; previousGreaterThanHeadsUp
        // and handleIllegalStateOnStart read it back as a path.
        secondaryPlaybackState.setErrorMessage(path);
        secondaryPlaybackState.setSourcePath(null);

        secondaryPlaybackState.setSeekTarget(0);
        secondaryPlaybackState.setBuffering(true);

        secondaryPlaybackState.getMediaPlayer().start();

        if (isNetworkUrl(path))
        {
            // A URL may still be buffering, so playback is not yet marked as started
            primaryPlaybackState.setState(9);
            // Posting 0 makes the posted position start at zero; handleBufferingUpdate posts
            // percent values afterwards while the player is playing.
            secondaryPlaybackState.postPosition(0);
        }
        else
        {
            // A local file starts playing right away.
            secondaryPlaybackState.clearPosition();
            primaryPlaybackState.setState(5);
            onPlaybackStarted(secondaryPlaybackState, primaryPlaybackState, audioService, recording);
        }

    }

    private static void onPlaybackStarted(@NonNull SecondaryPlaybackState secondaryPlaybackState,
                                          @NonNull PrimaryPlaybackState primaryPlaybackState,
                                          AudioService audioService, Recording recording)
    {
        // Any stored pause position is dropped now that playback is running.
        secondaryPlaybackState.setFocusChange(0);
        updateWidgetAndNotificationOnPlaybackStart(secondaryPlaybackState, primaryPlaybackState, audioService, recording);
    }

    private static void updateWidgetAndNotificationOnPlaybackStart(
                                                         @NonNull SecondaryPlaybackState secondaryPlaybackState,
                                                         @NonNull PrimaryPlaybackState primaryPlaybackState,
                                                         AudioService audioService, Recording recording)
    {
        Timber.tag("AudioPlayerManager").d("updateWidgetAndNotificationOnPlaybackStart");
        CommonPlayback.updatePlaybackWidget(audioService);
        WidgetManager.updateWidget(audioService, 2);
        // The notification title is the recording title without its file extension.
        PlaybackNotificationManager.showForegroundFromState(audioService, secondaryPlaybackState,
                FileUtils.getFileNameWithoutExtension(recording.getTitle()));
        ImageManager.startImages(audioService, primaryPlaybackState, secondaryPlaybackState, recording);
    }
    // If we do want to start playing from the point in the recording that we had paused earlier
    static void seekToWhenNeeded(@NonNull SecondaryPlaybackState secondaryPlaybackState, int pausedAt)
    {
        Timber.tag("AudioPlayerManager").d("seekToWhenNeeded pausedAt:%d", pausedAt);

        // -1 is the only value that means no seek. Callers in this class pass 0, a stored pause
        // position or the track-duration field.
        if (pausedAt != -1)
        {
            secondaryPlaybackState.getMediaPlayer().seekTo(pausedAt);
        }
    }

    public static void handleOnCompletion(@NonNull AudioService audioService,
                                          @NonNull PrimaryPlaybackState primaryPlaybackState,
                                          @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("handleOnCompletion");
        // Runs from the player's completion callback. The session is cleared and the widget and
        // notification are removed first. Highlights are then halted directly through
        // HighlightsManager at the recording's full duration, since haltHighlightCheck would do
        // nothing in state 0. The thumbnail is shown and the slideshow restarted only when the
        // stored id still resolves.
        secondaryPlaybackState.setPlaying(true);
        primaryPlaybackState.setState(0);
        secondaryPlaybackState.clearAll();
        CommonPlayback.updatePlaybackWidget(audioService);
        WidgetManager.updateWidget(audioService, 13); // handleOnCompletion
        audioService.stopForeground(true);
        PlaybackNotificationManager.cancelNotification(audioService);
        if (secondaryPlaybackState.getPendingPath() != null)
        {
            Recording currentRecord = RecordingDataManager.loadRecordingById(secondaryPlaybackState.getPendingPath());
            if (currentRecord != null)
            {
                HighlightsManager.haltCheckForHighlightSync(audioService, currentRecord.getId(),
                        currentRecord.getDuration(), true);
                ImageManager.showThumbnailAndRestart(audioService, primaryPlaybackState, secondaryPlaybackState, currentRecord);
            }
            else
            {
                Timber.tag("AudioPlayerManager").i("Recording not found");
            }
        }
        postUpdateEvents();
    }

    public static void releaseMediaPlayer(@NonNull AudioService audioService,
                                          @NonNull PrimaryPlaybackState primaryPlaybackState,
                                          @NonNull SecondaryPlaybackState secondaryPlaybackState)
    {
        Timber.tag("AudioPlayerManager").d("releaseMediaPlayer");
        // The media player may not have been initialized yet.
        if (secondaryPlaybackState.getMediaPlayer() != null)
        {
            try
            {
                // The ready flag is set only after release succeeds, and
                // needToInitializeMediaPlayer reads it to build a new player on the next start. If
                // release throws, the flag stays as it was and audio focus is kept.
                secondaryPlaybackState.getMediaPlayer().release();
                secondaryPlaybackState.setReady(true);

                PlaybackAudioFocusManager.abandonAudioFocusWhenNeeded(audioService, primaryPlaybackState,
                        secondaryPlaybackState);

                Timber.tag("AudioPlayerManager").i("media player released");
            }
            catch (
                    Exception e)
            {
                e.printStackTrace();
                ExceptionUtils.reportException(e);
            }
        }
    }
}
