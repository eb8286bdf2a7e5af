/*
 * Reacts to audio focus changes by pausing, stopping, ducking or restarting the shared MediaPlayer
 * held in SecondaryPlaybackState. A loss saves the playback position in the state's track duration
 * field and sets the prepared flag. A later gain sees that flag, rebuilds the player from the
 * stored track name or error message, prepares it asynchronously, seeks back, starts it and clears
 * the flag. Image scheduling is stopped or reset to the thumbnail on loss and started again on
 * resume through ImageManager. The focus listener is created once and cached in the state.
 */
package com.belnelio.recorder.features.audio.playback;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.playback.objects.PrimaryPlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.Managed;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;

import java.io.IOException;

import timber.log.Timber;

public class PlaybackAudioFocusManager {
  public static AudioManager.OnAudioFocusChangeListener createAudioFocusListener(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss) {
    Timber.tag("PlaybackAudioFocusMan").d("createOnAudioFocusChangeListener");
    return new AudioManager.OnAudioFocusChangeListener() {
      @Override
      public void onAudioFocusChange(int focusChange) {
        handleAudioFocusChange(service, ps, ss, focusChange);
      }
    };
  }

  static void handleAudioFocusChange(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          int focusChange) {
    Timber.tag("PlaybackAudioFocusMan").d("handleOnAudioFocusChanged focusChange:%d",
            focusChange);

    // While the isPlaying flag is set, this one callback is consumed: the flag is cleared and the
    // focus change is ignored, whatever its value.
    if (ss.isPlaying()) {
      Timber.tag("PlaybackAudioFocusMan").i("Found local focus loss");
      ss.setPlaying(false);
      return;
    }

    // Focus values not listed here, such as transient gains, fall through with no action.
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        handleAudioFocusGain(service, ps, ss);
        break;
      case AudioManager.AUDIOFOCUS_LOSS:
        handleAudioFocusLoss(service, ps, ss);
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        pausePlayback(ps, ss);
        break;
      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // Lower the volume
        duckVolume(ps, ss);
        break;
    }
  }

  static void duckVolume(@NonNull PrimaryPlaybackState ps, @NonNull SecondaryPlaybackState ss) {
    Timber.tag("PlaybackAudioFocusMan").d("handleOnAudioFocusChanged_duck");
    if (ps.isStateFive()) {
      MediaPlayer mp = ss.getMediaPlayer();
      if (mp != null) {
        // In this class, volume is restored to 1.0 on focus gain.
        ss.getMediaPlayer().setVolume(0.1F, 0.1F);
      } else {
        Timber.tag("PlaybackAudioFocusMan").i("MediaPlayer is null");
      }
    } else {
      Timber.tag("PlaybackAudioFocusMan").i("Not playing");
    }
  }

  static void pausePlayback(@NonNull PrimaryPlaybackState ps, @NonNull SecondaryPlaybackState ss) {
    Timber.tag("PlaybackAudioFocusMan").d("createOnAudioFocusChangeListener");
    if (ps.isStateFive()) {
      if (ss.getMediaPlayer().isPlaying()) {
        Timber.tag("PlaybackAudioFocusMan").i("Playing");
        final MediaPlayer mp = ss.getMediaPlayer();
        mp.pause();

        // Setting prepared marks that the next focus gain must rebuild and restart playback rather
        // than only restoring the volume.
        ss.setPrepared(true);
        // initializeMediaPlayer uses the track name as the data source on gain, so the error
        // message value is copied into it here.
        ss.setTrackName(ss.getErrorMessage());
        // The pause position is stored in the focus change and track duration fields of the state.
        ss.setFocusChange(mp.getCurrentPosition());
        // startPlaybackWhenPrepared seeks to the track duration field, so playback resumes from
        // this position. For example, a pause at 42000 ms resumes at 42000 ms.
        ss.setTrackDuration(mp.getCurrentPosition());
        ps.setState(6);

        ImageManager.stopImageSchedule(ps, ss);

      } else {
        Timber.tag("PlaybackAudioFocusMan").i("MediaPlayer is not playing");

      }
    } else {
      Timber.tag("PlaybackAudioFocusMan").i("Not playing");
    }
  }

  static void handleAudioFocusLoss(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss) {
    Timber.tag("PlaybackAudioFocusMan").d("handleOnAudioFocusChanged_loss");
    if (ps.isStateFive()) {
      // The recording is looked up by the pending path; if it is missing, the player is left
      // untouched.
      @UnManaged Recording recording = RecordingDataManager.loadRecordingById(ss
              .getPendingPath());

      if (recording != null) {
        handleLossWithRecording(service, ps, ss, recording);
      } else {
        Timber.tag("PlaybackAudioFocusMan").d("Recording not found");
      }
    } else {
      Timber.tag("PlaybackAudioFocusMan").i("not playing");
    }
  }

  static void handleLossWithRecording(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          @NonNull @UnManaged Recording recording) {
    // A player that is still sounding is paused and its position saved before release. One that is
    // not playing is stopped without saving a position.
    if (ss.getMediaPlayer().isPlaying()) {
      pausePlayingForLoss(service, ps, ss, recording);
    } else {
      stopNotPlaying(service, ps, ss, recording);
    }
  }

  static void stopNotPlaying(
          AudioService service,
          PrimaryPlaybackState ps,
          SecondaryPlaybackState ss,
          @NonNull @UnManaged Recording recording) {
    Timber.tag("PlaybackAudioFocusMan").d("handleOnAudioFocusChanged_loss_notPlaying");
    ss.setPrepared(true);
    // Follows the MediaPlayer state machine: stop, then release. A released player cannot be used
    // again.
    ss.getMediaPlayer().stop();
    ps.setState(0);

    ss.getMediaPlayer().release();
    ImageManager.restartImagesFromThumbnail(service, ps, ss, recording);
    ss.setReady(true);
  }

  private static void pausePlayingForLoss(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          @NonNull @Managed Recording recording) {
    Timber.tag("PlaybackAudioFocusMan").d("handleOnAudioFocusChanged_loss_playing");
    final MediaPlayer mediaPlayer = ss.getMediaPlayer();
    // The position is read after pause but before stop and release, since a released player cannot
    // report it.
    mediaPlayer.pause();
    ps.setState(6);

    ss.setPrepared(true);
    ss.setTrackName(ss.getErrorMessage());
    ss.setFocusChange(mediaPlayer.getCurrentPosition());
    ss.setTrackDuration(mediaPlayer.getCurrentPosition());
    mediaPlayer.stop();
    mediaPlayer.release();

    ImageManager.restartImagesFromThumbnail(service, ps, ss, recording);
    ss.setReady(true);
    // Unlike the not-playing branch, this posts a playback notification for the paused recording.
    PlaybackNotificationManager.showPlayingNotification(service, recording);
  }

  static void handleAudioFocusGain(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss) {
    Timber.tag("PlaybackAudioFocusMan").d("handleOnAudioFocusChanged_gain");
    // Only restarts when an earlier pause or stop set prepared; otherwise a ducked volume is
    // restored.
    if (ss.isPrepared()) {
      try {
        // setDataSource and prepareAsync below can throw. Each listed exception is reported and
        // the gain is otherwise dropped, which leaves the prepared flag set for the next gain.
        Recording recording = RecordingDataManager.loadRecordingById(ss.getPendingPath());

        if (recording != null) {
          resumeWithRecording(service, ps, ss, recording);
        } else {
          Timber.tag("PlaybackAudioFocusMan").d("Recording not found!");
        }
      } catch (IllegalArgumentException e) {
        ExceptionUtils.reportException(e);
      } catch (SecurityException e) {
        ExceptionUtils.reportException(e);
      } catch (IllegalStateException e) {
        ExceptionUtils.reportException(e);
      } catch (IOException e) {
        ExceptionUtils.reportException(e);
      }
    } else {
      Timber.tag("PlaybackAudioFocusMan").i("mAudioFocus_paused not true");
      // Restores full volume after a duck; skipped when no player is held.
      if (ps.isStateFive() && ss.getMediaPlayer() != null) {
        ss.getMediaPlayer().setVolume(1.0F, 1.0F);
      }
    }
  }

  private static void resumeWithRecording(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          @NonNull @UnManaged Recording recording) throws IOException {
    Timber.tag("PlaybackAudioFocusMan").d("handleOnAudioFocusChanged_gain_recordingFound");
    initializeMediaPlayer(service, ps, ss, recording);
  }

  private static void initializeMediaPlayer(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          @NonNull @UnManaged Recording recording) throws IOException {
    Timber.tag("PlaybackAudioFocusMan").d("handleOnAudioFocusChanged_gain_recordingFound_initializeMedia");

    AudioPlayerManager.needToInitializeMediaPlayer(service, ps, ss);

    // reset returns the player to the idle state, the only state in which setDataSource is
    // allowed.
    ss.getMediaPlayer().reset();

    // The track name saved on pause takes precedence. If neither value is set, prepareAsync runs
    // with no data source, and MediaPlayer rejects that with IllegalStateException, which
    // handleAudioFocusGain reports.
    if (ss.getTrackName() != null) {
      ss.getMediaPlayer().setDataSource(ss.getTrackName());
    } else if (ss.getErrorMessage() != null) {
      ss.getMediaPlayer().setDataSource(ss.getErrorMessage());
    }

    ss.getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        startPlaybackWhenPrepared(ss, service, ps, recording);
      }
    });

    // Preparation runs asynchronously, so seeking and starting wait for the onPrepared callback
    // set above.
    ss.getMediaPlayer().prepareAsync();
  }

  static void startPlaybackWhenPrepared(
          @NonNull SecondaryPlaybackState ss,
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull @UnManaged Recording recording) {
    Timber.tag("PlaybackAudioFocusMan").d("handleOnAudioFocusChanged_gain_recordingFound_initializeMedia_prepared");
    // A track duration of -1 means no saved position, so playback starts from 0.
    if (ss.getTrackDuration() != -1) {
      ss.getMediaPlayer().seekTo(ss.getTrackDuration());
    } else {
      ss.getMediaPlayer().seekTo(0);
    }
    ss.getMediaPlayer().setVolume(1.0F, 1.0F);

    ss.getMediaPlayer().start();
    ImageManager.startImages(service, ps, ss, recording);

    ps.setState(5);

    // Clearing these fields means the next gain only restores volume, unless another loss sets
    // prepared again.
    ss.setPrepared(false);
    ss.setTrackName(null);
    ss.setTrackDuration(-1);
  }

  public static AudioManager.OnAudioFocusChangeListener getAudioFocusListener(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss) {
    Timber.tag("PlaybackAudioFocusMan").d("getOnAudioFocusChangeListener");
    // Created lazily once and kept in the state. AudioManager matches abandonAudioFocus against
    // the listener instance it was given, so this single instance must be shared.
    if (ss.getAudioFocusListener() == null) {
      ss.setAudioFocusListener(PlaybackAudioFocusManager.createAudioFocusListener(service, ps, ss));
    }
    return ss.getAudioFocusListener();
  }

  public static void abandonAudioFocusWhenNeeded(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss) {
    Timber.tag("PlaybackAudioFocusMan").d("abandonAudioFocusWhenNeeded");
    // Without an AudioManager there is nothing to abandon. Otherwise the cached listener is
    // passed, and it is created now if none existed.
    if (ss.getAudioManager() != null) {
      ss.getAudioManager().abandonAudioFocus(getAudioFocusListener(service, ps, ss));
    }
  }
}
