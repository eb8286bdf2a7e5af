/*
 * Builds simple info-icon notifications and moves an Android service into and out of the
 * foreground with them. startForegroundNotification builds the notification with title and text
 * and passes it to Service.startForeground; stopForegroundNotification reverses that.
 */
package com.belnelio.recorder.features.audio.notify;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.ApiUtils;

public class NotifManager {

  public static Notification buildNotificationWithText(Context context,
                                                       String contentTitle,
                                                       String contentText) {
    // On API 21 (Lollipop) and above the black info icon is used, below it the white one;
    // buildNotification repeats the same choice.
    int id = ApiUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) ? R.drawable.outline_info_black_24 : R.drawable.outline_info_white_24;
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
          .setSmallIcon(id)
          .setContentTitle(contentTitle)
          .setContentText(contentText);
    return builder.build();
  }

  public static Notification buildNotification(Context context, String contentTitle) {
    int id = ApiUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) ? R.drawable.outline_info_black_24 : R.drawable.outline_info_white_24;
    return new NotificationCompat.Builder(context)
          .setSmallIcon(id)
          .setContentTitle(contentTitle)
          .build();
  }

  public static void startForegroundNotification(Service service,
                                                 int id,
                                                 String contentTitle,
                                                 String contentText) {
    // The id also identifies the posted notification, so a later startForeground or notify with
    // the same id replaces it.
    service.startForeground(id, buildNotificationWithText(service, contentTitle, contentText));
  }

  public static void stopForegroundNotification(Service service, boolean stopForeground) {
    // Passing true also removes the notification; false leaves it shown after the service leaves
    // the foreground.
    service.stopForeground(stopForeground);
  }
}
