/*
 * Builds the playback and loading notifications for AudioService and posts them under notification
 * id 1, either through NotificationManager.notify or as the foreground notification via
 * startForeground. Recording-based notifications show the recording's title, a relative time from
 * its creation to now from DateTimeHelper, and a numeric code passed to NotifManagerV2. Several
 * methods also refresh widgets. Because every method uses id 1, each new notification replaces the
 * previous one. Exceptions thrown inside the try blocks are reported through ExceptionUtils rather
 * than propagated.
 */
package com.belnelio.recorder.features.audio.playback;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.data.RecordingDataManager;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.notify.NotifManagerV2;
import com.belnelio.recorder.features.audio.playback.features.CommonPlayback;
import com.belnelio.recorder.features.audio.playback.objects.SecondaryPlaybackState;
import com.belnelio.recorder.features.widgets.WidgetManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.recording.Recording;

import java.util.Date;

import timber.log.Timber;

public class PlaybackNotificationManager {

  public static void showPlayingNotification(
          @NonNull AudioService service, @NonNull @UnManaged Recording recording) {
    // Widgets are refreshed before the try block, so they update even if building the notification
    // fails.
    CommonPlayback.updatePlaybackWidget(service);
    WidgetManager.updateWidget(service, 13);
    Timber.tag("PlaybackNotificationMan")
            .i("handleOnAudioFocusChanged_loss_playing_showNotification");
    try {
      String relativeTime =
              DateTimeHelper.describeRelativeTime(
                      service.getApplicationContext(), recording.getCreated(), new Date()
                              .getTime());

      Notification notification =
              NotifManagerV2.createPlaybackNotification(
                      service,
                      recording.getTitle(),
                      relativeTime,
                      13);

      NotificationManager mNotifyMgr =
              (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
      // Posted with notify rather than startForeground, so this call does not put the service in
      // the foreground.
      mNotifyMgr.notify(1, notification);
    } catch (Exception ex) {
      ExceptionUtils.reportException(ex);
    }
  }

  public static void showForegroundFromState(
          AudioService service, SecondaryPlaybackState ss, String errorMessage) {
    try {
      // loadRecordingById can return null, as other callers check. Here a missing recording throws
      // when it is read, lands in the catch, and no notification is shown.
      Recording recording =
              RecordingDataManager.loadRecordingById(ss.getPendingPath());
      String relativeTime =
              DateTimeHelper.describeRelativeTime(
                      service.getApplicationContext(), recording.getCreated(), new Date()
                              .getTime());
      Notification notification =
              NotifManagerV2.createPlaybackNotification(
                      service,
                      recording.getTitle(),
                      relativeTime,
                      2);
      service.startForeground(1,
              notification);
    } catch (Exception ex) {
      ExceptionUtils.reportException(ex);
    }
  }

  public static void showLoadingNotification(@NonNull AudioService service) {
    try {
      // No pending intent is attached, unlike the recording-based notifications; the text is only
      // the loading string.
      Notification n = NotifManagerV2.createPlaybackNotificationWithoutPendingIntent(
              service, service.getString(R.string.loading));

      service.startForeground(1, n);
    } catch (Exception ex) {
      ExceptionUtils.reportException(ex);
    }
  }

  public static void showLoadingForeground(@NonNull AudioService service) {
    try {
      // Same as showLoadingNotification, but built with the recording notification variant of
      // NotifManagerV2.
      Notification n = NotifManagerV2.createRecordingNotificationWithoutPendingIntent(
              service, service.getString(R.string.loading));

      service.startForeground(1, n);
    } catch (Exception ex) {
      ExceptionUtils.reportException(ex);
    }
  }

  public static void showForegroundById(AudioService service, String errorMessage) {
    try {
      // The errorMessage argument is used as the id of the recording to load.
      Recording recording =
              RecordingDataManager.loadRecordingById(errorMessage);
      String relativeTime =
              DateTimeHelper.describeRelativeTime(
                      service.getApplicationContext(),
                      recording.getCreated(),
                      new Date().getTime());
      Notification notification =
              NotifManagerV2.createSimplePlaybackNotification(
                      service,
                      recording.getTitle(),
                      relativeTime,
                      2);
      service.startForeground(1,
              notification);
    } catch (Exception ex) {
      ExceptionUtils.reportException(ex);
    }
  }

  public static void updatePlayingNotification(
          AudioService service, int remaining, Recording recordingObj) {
    Timber.tag("PlaybackNotificationMan").d("showPlayPlayNotification");
    String title = recordingObj.getTitle();

    WidgetManager.updateWidget(service, 13);

    try {
      String relativeTime =
              DateTimeHelper.describeRelativeTime(
                      service.getApplicationContext(), recordingObj.getCreated(), new Date()
                              .getTime());

      // stopForeground(false) leaves the foreground state but keeps the notification, which the
      // notify call below then replaces under the same id 1.
      service.stopForeground(false);

      Notification notification =
              NotifManagerV2.createPlaybackNotification(
                      service,
                      recordingObj.getTitle(),
                      relativeTime,
                      13);

      NotificationManager mNotifyMgr =
              (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
      mNotifyMgr.notify(1, notification);
    } catch (Exception ex) {
      ExceptionUtils.reportException(ex);
    }
  }

  public static void cancelNotification(AudioService service) {
    NotificationManager notificationManager =
            (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    // Removes the notification posted under id 1, the id every method here uses.
    notificationManager.cancel(1);
  }

  public static void showForegroundForRecording(
          AudioService service, SecondaryPlaybackState ss, Recording recording) {

    // The widget refresh runs outside the try block, so it happens even if the recording cannot be
    // described.
    WidgetManager.updateWidget(service, 2);
    try {
      String relativeTime =
              DateTimeHelper.describeRelativeTime(
                      service.getApplicationContext(), recording.getCreated(), new Date()
                              .getTime());
      Notification notification =
              NotifManagerV2.createPlaybackNotification(
                      service,
                      recording.getTitle(),
                      relativeTime,
                      2);
      service.startForeground(1,
              notification);
    } catch (Exception ex) {
      ExceptionUtils.reportException(ex);
    }
  }
}
