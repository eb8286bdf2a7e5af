/*
 * Builds AudioService's playback and recording notifications and the channels they post to. Each
 * builder first calls an ensure…Channel helper: on API 26 and above it registers a low-importance
 * channel with no badge and public lock-screen visibility; at every level it returns the channel
 * id. Action buttons carry PendingIntents that restart AudioService with an int "method" extra and
 * analytics extras from createServiceIntent. AudioServiceHelper reads these back through
 * getMethodExtra and logAnalyticsEvent. Tapping the body opens HomeViewActivity through a content
 * PendingIntent.
 */
package com.belnelio.recorder.features.audio.notify;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.recordingdetail.HomeViewActivity;
import com.belnelio.recorder.utils.ApiUtils;

import javax.annotation.Nonnull;

import timber.log.Timber;

public class NotifManagerV2 {

  private static final String TAG = NotifManagerV2.class.getSimpleName();

  // Media style is skipped on Huawei devices running API 21 or 22.
  private static boolean isHuaweiOldApi = (Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21)
        && (android.os.Build.MANUFACTURER.equalsIgnoreCase("HUAWEI"));

  public static Notification createPlaybackNotification(@NonNull Context context,
                                                        @NonNull String title,
                                                        @NonNull String text,
                                                        @NonNull int methodExtra) {

    Timber.tag(TAG)
          .d("createPlaybackNotification :Method %d", methodExtra);

    // The channel is registered before the builder receives its id, so on API 26 and above the id
    // already names an existing channel.
    String channelId = ensurePlaybackChannel(context);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
    builder.setSmallIcon(R.drawable.baseline_play_arrow_white_24);
    builder.setContentTitle(title);
    builder.setContentText(text);
    builder.setColorized(true);
    builder.addAction(new NotificationCompat.Action(R.drawable.baseline_fast_rewind_white_24, "rewind", rewindPendingIntent(context)));
    // The action count depends on methodExtra: 13 adds a play button, 2 adds a pause button, and
    // any other value adds neither, leaving only rewind and forward. The play and pause buttons
    // fire the same method-2 intent.
    if (methodExtra == 13) {
      builder.addAction(new NotificationCompat.Action(R.drawable.baseline_play_arrow_white_24, "play", playPendingIntent(context)));
    } else if (methodExtra == 2) {
      builder.addAction(new NotificationCompat.Action(R.drawable.baseline_pause_white_24, "pause", playPendingIntent(context)));
    }
    builder.addAction(new NotificationCompat.Action(R.drawable.baseline_fast_forward_white_24, "forward", fastForwardPendingIntent(context)));
    if (!isHuaweiOldApi) {
      builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle())
            .build();
    }
    builder.setContentIntent(contentPendingIntent(context));
    return builder.build();
  }

  /**
   * Same channel, icon, title, text, style and content intent as createPlaybackNotification, but
   * with no action buttons; methodExtra is only logged.
   */
  public static Notification createSimplePlaybackNotification(@NonNull Context context,
                                                              @NonNull String title,
                                                              @NonNull String text,
                                                              @NonNull int methodExtra) {

    Timber.tag(TAG)
          .d("createPlaybackNotification :Method %d", methodExtra);

    String channelId = ensurePlaybackChannel(context);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
    builder.setSmallIcon(R.drawable.baseline_play_arrow_white_24);
    builder.setContentTitle(title);
    builder.setContentText(text);
    builder.setColorized(true);
    if (!isHuaweiOldApi) {
      builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle())
            .build();
    }
    builder.setContentIntent(contentPendingIntent(context));
    return builder.build();
  }

  /**
   * Title only, with no text and no action buttons; the body still opens HomeViewActivity's
   * playing view.
   */
  public static Notification createPlaybackNotificationWithoutPendingIntent(@NonNull Context context,
                                                                            @NonNull String title) {

    Timber.tag(TAG)
          .d("createPlaybackNotificationWithoutPendingIntent");

    String channelId = ensurePlaybackChannel(context);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
    builder.setSmallIcon(R.drawable.baseline_play_arrow_white_24);
    builder.setContentTitle(title);
    builder.setColorized(true);
    if (!isHuaweiOldApi) {
      builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle())
            .build();
    }
    builder.setContentIntent(contentPendingIntent(context));
    return builder.build();
  }

  /**
   * Uses the mic icon but posts to the playback channel, and its body opens the playing view
   * rather than the recording view.
   */
  public static Notification createRecordingNotificationWithoutPendingIntent(@NonNull Context context,
                                                                             @NonNull String title) {

    Timber.tag(TAG)
          .d("createRecordingNotificationWithoutPendingIntent");

    String channelId = ensurePlaybackChannel(context);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
    builder.setSmallIcon(R.drawable.baseline_mic_white_24);
    builder.setContentTitle(title);
    builder.setColorized(true);
    if (!isHuaweiOldApi) {
      builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle())
            .build();
    }
    builder.setContentIntent(contentPendingIntent(context));
    return builder.build();
  }


  public static Notification createRecordingNotification(@Nonnull Context context,
                                                         @Nonnull String text,
                                                         int methodExtra) {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ensureRecordingChannel(context));
    builder.setSmallIcon(R.drawable.baseline_mic_white_24);
    builder.setContentText(text);
    // methodExtra 5 gives the "recording" title and a pause action firing method 6; any other
    // value gives the "paused" title and a resume action firing method 5.
    if (methodExtra == 5) {
      builder.setContentTitle(context.getString(R.string.recording));
      builder.addAction(new NotificationCompat.Action(R.drawable.baseline_pause_white_24, context.getString(R.string.paused), pauseRecordPendingIntent(context)));
    } else {
      builder.setContentTitle(context.getString(R.string.paused));
      builder.addAction(new NotificationCompat.Action(R.drawable.baseline_mic_white_24, context.getString(R.string.resume), startRecordPendingIntent(context)));
    }
    builder.addAction(new NotificationCompat.Action(R.drawable.baseline_stop_white_24, context.getString(R.string.stop), stopRecordingIntent(context)));
    if (!isHuaweiOldApi) {
      // Compact view indices 0 and 1 are the pause-or-resume action and the stop action, the only
      // two actions added above.
      builder.setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
            .setShowActionsInCompactView(0, 1));
    }
    // The body opens HomeViewActivity's recording intent under request code 3002, kept apart from
    // the playback content intent's 2002.
    builder.setContentIntent(getOpenAppIntent(context));
    return builder.build();
  }


  /**
   * Public, so other features can get their channel id; the annotation silences the lint API check
   * on createChannel, which the isSdkAtLeast test guards at run time.
   */
  @SuppressLint("NewApi")
  public static String ensureDropboxChannel(Context context) {
    NotificationManager manager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    String channel = "skyro-dropbox";
    if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
      createChannel(manager, channel, context.getString(R.string.notification_channel_dropbox),
            context.getString(R.string.notification_channel_dropbox_description),
            NotificationManager.IMPORTANCE_LOW);
    }
    return channel;
  }

  @SuppressLint("NewApi")
  public static String ensureCloudChannel(Context context) {
    NotificationManager manager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    String channel = "skyro-cloud";
    if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
      createChannel(manager, channel, context.getString(R.string.skyro_cloud),
            context.getString(R.string.notification_channel_skyro_cloud_description),
            NotificationManager.IMPORTANCE_LOW);
    }
    return channel;
  }

  /**
   * Used by all four playback-style builders, including the title-only recording one.
   */
  private static String ensurePlaybackChannel(Context context) {
    NotificationManager manager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    String channel = "skyro-playback";
    if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
      createChannel(manager, channel, context.getString(R.string.notification_channel_playback),
            context.getString(R.string.notification_channel_playback_description),
            NotificationManager.IMPORTANCE_LOW);
    }
    return channel;
  }

  @RequiresApi(Build.VERSION_CODES.O)
  private static void createChannel(NotificationManager manager,
                                    String id,
                                    String name,
                                    String description,
                                    int level) {
    // Creating a channel whose id already exists keeps its existing importance, while name and
    // description can update, so calling this from every builder does not reset user settings.
    NotificationChannel channel = new NotificationChannel(id, name, level);
    channel.setDescription(description);
    channel.setShowBadge(false);
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    manager.createNotificationChannel(channel);
  }

  private static String ensureRecordingChannel(Context context) {
    NotificationManager manager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    String channel = "skyro-recording";
    if (ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
      createChannel(manager, channel, context.getString(R.string.recording),
            context.getString(R.string.notification_channel_recording_description),
            NotificationManager.IMPORTANCE_LOW);
    }
    return channel;
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static PendingIntent stopRecordingIntent(Context context) {
    Intent serviceIntent = createServiceIntent(context, 7,
          "stopRecording");
    // On API 26 and above, getForegroundService lets the notification start AudioService, which
    // must then call startForeground promptly; lower levels use a plain getService.
    return ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ? PendingIntent.getForegroundService(context, 1243, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getService(context, 1243, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private static PendingIntent getOpenAppIntent(Context context) {
    Intent openIntent = HomeViewActivity.createRecordingIntent(context);
    return PendingIntent.getActivity(context, 3002, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static PendingIntent playPendingIntent(Context context) {
    Intent serviceIntent = createServiceIntent(context, 2,
          "play");
    // Flags 0 instead of FLAG_UPDATE_CURRENT: if a matching PendingIntent already exists, it is
    // returned as it is and keeps its original extras.
    return ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ? PendingIntent.getForegroundService(context, 12134, serviceIntent,
          0) : PendingIntent.getService(context, 12134, serviceIntent, 0);
  }

  private static PendingIntent contentPendingIntent(Context context) {
    Intent openIntent = HomeViewActivity.createPlayingIntent(context);
    return PendingIntent.getActivity(context, 2002, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static PendingIntent fastForwardPendingIntent(Context context) {
    Intent serviceIntent = createServiceIntent(context, 3,
          "fastforward");
    return ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ? PendingIntent.getForegroundService(context, 2001, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getService(context, 2001, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static PendingIntent rewindPendingIntent(Context context) {
    Intent serviceIntent = createServiceIntent(context, 1,
          "rewind");
    // Each service action has its own request code (1243, 12134, 2001, 2000, 3001, 3000) because
    // the intents differ only in extras, which PendingIntent matching ignores; a shared code would
    // make one button reuse another's extras.
    return ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ? PendingIntent.getForegroundService(context, 2000, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getService(context, 2000, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static PendingIntent pauseRecordPendingIntent(Context context) {
    Intent serviceIntent = createServiceIntent(context, 6,
          "pauseRecord");
    return ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ? PendingIntent.getForegroundService(context, 3001, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getService(context, 3001, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @TargetApi(Build.VERSION_CODES.O)
  private static PendingIntent startRecordPendingIntent(Context context) {
    Intent serviceIntent = createServiceIntent(context, 5,
          "startRecord");
    return ApiUtils.isSdkAtLeast(Build.VERSION_CODES.O) ? PendingIntent.getForegroundService(context, 3000, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT) : PendingIntent.getService(context, 3000, serviceIntent,
          PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Every notification action goes through here. "method" is the code getMethodExtra reads,
   * "methodType" marks the source as a notification, and only the analytics label varies. For
   * example, the stop button gives method 7 with the label "stopRecording".
   */
  private static Intent createServiceIntent(Context context, int method, String gaAction) {
    Intent serviceIntent = new Intent(context, AudioService.class);
    serviceIntent.putExtra("method", method);
    serviceIntent.putExtra("methodType",
          "notification");
    // Analytics extras, logged by the service.
    serviceIntent.putExtra("analytics",
          "logEventWithType");
    serviceIntent.putExtra("analyticsCategory",
          "UX");
    serviceIntent.putExtra("analyticsAction",
          "touch");
    serviceIntent.putExtra("analyticsLabel",
          gaAction);
    serviceIntent.putExtra("analyticsType",
          "notification");
    return serviceIntent;
  }

}
