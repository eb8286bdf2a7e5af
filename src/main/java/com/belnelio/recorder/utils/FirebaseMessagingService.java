/*
 * Receives Firebase Cloud Messaging messages and hands those with a non-empty data payload to
 * FCMNotificationManager. A null message is ignored. Exceptions from handling are logged and
 * reported, so they never escape the callback.
 */
package com.belnelio.recorder.utils;

import com.google.firebase.messaging.RemoteMessage;
import com.belnelio.recorder.features.FCMNotificationManager;

import timber.log.Timber;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService{

    private static final String TAG = FirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        Timber.tag(TAG).i("Message received from FCM");
        if (remoteMessage != null) {
            try {
                if (hasNotificationData(remoteMessage)) {
                    FCMNotificationManager.handleDataMessage(this, remoteMessage);
                }
            } catch (Exception e){
                Timber.tag(TAG).d(e, "Failed to FCM message");
                ExceptionUtils.reportException(e);
            }
        }
    }

    private boolean hasNotificationData(RemoteMessage remoteMessage){
        // A message counts only when its data map is non-null and has at least one entry;
        // notification-only messages are skipped.
        return remoteMessage.getData() != null && remoteMessage.getData().size() > 0;
    }
}
