package com.belnelio.recorder.features.upload;

import android.app.Notification;
import android.content.Context;

/**
 * Interface through which a notification is shown and hidden.
 */

public interface UDNotificationInterface
{

    Context getContext();

    /**
     * The caller builds the notification and passes it in fully formed.
     */
    void showNotification(Notification notification);

    void hideNotification();
}
