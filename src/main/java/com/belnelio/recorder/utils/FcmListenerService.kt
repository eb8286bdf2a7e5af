/*
 * Receives push messages, copies a non-empty data payload into a Bundle of string values and lets
 * SaleNotificationInfo rewrite it. CleverTap builds a notification only when it recognises the
 * bundle as its own. Any failure is logged and reported instead of being thrown.
 */
package com.belnelio.recorder.utils

import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class FcmListenerService: FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // The app's own handling (FCMNotificationManager) runs first; this service is the one declared.
        super.onMessageReceived(message)
        try {
            if (message.data.isNotEmpty()) {
                var bundle = Bundle()
                message.data.entries.forEach {
                    bundle.putString(it.key, it.value)
                }
                // Reassigned because a sale payload comes back as a copy with added title and
                // message keys.
                bundle = SaleNotificationInfo(bundle).prepareBundle(this)

                val ctPushNotificationReceiver = CleverTapAPI.getNotificationInfo(bundle)
                if (ctPushNotificationReceiver.fromCleverTap) {
                    CleverTapAPI.createNotification(applicationContext,bundle)
                }
            }
        } catch (t: Throwable) {
            Timber.tag("CustomMessagingService").d(t, "Failed")
            ExceptionUtils.reportException(t)
        }
    }
}
