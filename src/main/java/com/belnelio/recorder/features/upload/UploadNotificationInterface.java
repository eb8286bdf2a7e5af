/*
 * Gives upload code a Context plus a way to show or dismiss one notification.
 */
package com.belnelio.recorder.features.upload;

import android.app.Notification;
import android.content.Context;

public interface UploadNotificationInterface {
  Context getContext();

  void showNotification(Notification notification);

  void dismissNotification();
}
