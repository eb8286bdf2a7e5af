/*
 * Steps through a recording's images in time with audio playback, using the PrimaryPlaybackState
 * handler as a timer. Showing an image writes its URL as source path and its index as seek target
 * into SecondaryPlaybackState, refreshes the widget and playback, and posts a sticky
 * ImageUpdatedEvent. A delayed message with what 1 is then queued for the next image, timed from
 * the media player's current position. handleImageMessage reads such messages and repeats the
 * step, so the chain runs until the last image or until cancelImageMessages removes pending
 * messages.
 */
package com.belnelio.recorder.features.audio.playback;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;

import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.events.ImageHideEvent;
import com.belnelio.recorder.events.ImageUpdatedEvent;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.playback.features.CommonPlayback;
import com.belnelio.recorder.features.audio.playback.objects.ImageMessage;
import com.belnelio.recorder.features.audio.playback.objects.PrimaryPlaybackState;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;

import org.greenrobot.eventbus.EventBus;

public class ImageManager {
  public static void handleImageMessage(
          @NonNull Context c,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          @NonNull Message msg) {
    // msg.obj must be an ImageMessage, as built by createImageMessage. Its position is already the
    // index of the image to show.
    final ImageMessage obj = (ImageMessage) msg.obj;
    final int position = obj.getPosition();
    // Without a pending path there is no recording to read, so the message is dropped and the
    // chain ends.
    if (ss.getPendingPath() != null) {
      synchronized (SecondaryPlaybackState.LOCK) {
        @UnManaged Recording recording = RecordingDataManager.loadRecordingById(ss.getPendingPath());
        if (hasImages(recording)) {
          setImageState(ss, recording.getImages().get(position).getUrl(), position);
          refreshPlayback(c);
          postImageUpdated();
          scheduleImage(ps, ss, position, recording);
        }
      }
    }
  }

  static void refreshPlayback(@NonNull Context c) {
    CommonPlayback.updatePlaybackWidget(c);
    CommonPlayback.prepare();
  }

  public static void cancelImageMessages(@NonNull PrimaryPlaybackState ps) {
    // Removes only what-1 messages, the code that createImageMessage uses for every image message;
    // other messages on the shared handler stay queued.
    ps.getHandler().removeMessages(1);
  }

  public static void resumeImageSchedule(
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          @NonNull @UnManaged Recording recording) {

    synchronized (SecondaryPlaybackState.LOCK) {
      if (hasImages(recording)) {
        // The seek target holds the last shown image index; -1 means there is none, so nothing is
        // scheduled.
        int imageIndex = ss.getSeekTarget();
        if (imageIndex != -1) {
          scheduleImage(ps, ss, imageIndex, recording);
        }
      }
    }
  }

  static boolean hasImageAfter(int position, @NonNull @UnManaged Recording recording) {
    // True while a later image exists: with 3 images, positions 0 and 1 return true and position 2
    // returns false.
    return position < recording.getImages().size() - 1;
  }

  public static void scheduleImage(
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          int position,
          @NonNull @UnManaged Recording recording) {
    if (hasImageAfter(position, recording)) {
      sendDelayedImageMessage(ps, ss, position, recording);
    }
  }

  static void sendDelayedImageMessage(
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          int previousPosition,
          @NonNull @UnManaged Recording recording) {
    final long timeUntilNextImage = getTimeUntilNextImage(
            previousPosition, ss.getMediaPlayer().getCurrentPosition(), recording);
    // A zero or negative delay means playback is already at or past the next image, so nothing is
    // queued and the chain stops until it is started again.
    if (timeUntilNextImage > 0) {
      ps.getHandler().sendMessageDelayed(
              createImageMessage(ps, previousPosition), timeUntilNextImage);
    }
  }

  private static long getTimeUntilNextImage(
          int previousPosition, int playbackPosition, @NonNull @UnManaged Recording recording) {
    // Example: with the next image at 5000 ms and the player at 1200 ms, the delay is 3800 ms.
    final long positionInRecording =
            recording.getImages().get(previousPosition + 1).getPositionInRecording();
    return positionInRecording - playbackPosition;
  }

  static Message createImageMessage(@NonNull PrimaryPlaybackState ps, int position) {
    return Message.obtain(
            ps.getHandler(), 1, new ImageMessage(position + 1));
  }

  public static void startImages(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          @NonNull @UnManaged Recording recording) {
    synchronized (SecondaryPlaybackState.LOCK) {
      if (hasImages(recording)) {
        setImageState(ss, recording.getImages().get(0).getUrl(), 0);
        refreshPlayback(service);
        postImageUpdated();
        scheduleImage(ps, ss, 0, recording);
      } else {
        // Sticky posting lets subscribers that register later still receive the hide event.
        EventBus.getDefault().postSticky(new ImageHideEvent());
      }
    }
  }

  public static void stopImageSchedule(
          @NonNull PrimaryPlaybackState ps, SecondaryPlaybackState ss) {
    synchronized (SecondaryPlaybackState.LOCK) {
      cancelImageMessages(ps);
    }
  }

  public static void restartImagesFromThumbnail(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          @NonNull @UnManaged Recording recording) {
    synchronized (SecondaryPlaybackState.LOCK) {
      // Pending image messages are removed first, so a queued change cannot replace the thumbnail
      // afterwards.
      cancelImageMessages(ps);
      if (hasImages(recording)) {
        // The thumbnail URL, or null when there is no thumbnail, replaces the current image and
        // the seek target resets to 0. No next image is scheduled here.
        setImageState(
                ss, recording.getThumbnail() != null ? recording.getThumbnail().getUrl() : null, 0);
        refreshPlayback(service);
        postImageUpdated();
      }
    }
  }

  static void postImageUpdated() {
    // Posted sticky, so the latest update also reaches subscribers registered afterwards.
    EventBus.getDefault().postSticky(new ImageUpdatedEvent());
  }

  public static boolean hasImages(@NonNull @UnManaged Recording recording) {
    // Returns false for a null recording or a null image list as well, so callers need no separate
    // check.
    return recording != null
            && recording.getImages() != null
            && recording.getImages().size() > 0;
  }

  public static void showThumbnailAndRestart(
          @NonNull AudioService service,
          @NonNull PrimaryPlaybackState ps,
          @NonNull SecondaryPlaybackState ss,
          @NonNull @UnManaged Recording recording) {
    synchronized (SecondaryPlaybackState.LOCK) {
      // Same steps as restartImagesFromThumbnail: cancel pending images, then show the thumbnail
      // without scheduling.
      cancelImageMessages(ps);
      if (hasImages(recording)) {
        setImageState(
                ss, recording.getThumbnail() != null ? recording.getThumbnail().getUrl() : null, 0);
        refreshPlayback(service);
        postImageUpdated();
      }
    }
  }

  static void setImageState(@NonNull SecondaryPlaybackState ss, @NonNull String sourcePath, int seekTarget) {
    ss.setSourcePath(sourcePath);
    ss.setSeekTarget(seekTarget);
  }
}
