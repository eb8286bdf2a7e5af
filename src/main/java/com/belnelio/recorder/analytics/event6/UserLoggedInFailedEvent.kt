/*
 * Logs a "UserLoggedInFailed" analytics event. No failure reason or error is attached.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class UserLoggedInFailedEvent {

    companion object {

        @JvmStatic
        fun log(context: Context) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "UserLoggedInFailed", null)
        }
    }
}
