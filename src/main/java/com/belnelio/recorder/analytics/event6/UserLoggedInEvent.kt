/*
 * Logs a "UserLoggedIn" analytics event with no parameters through the application's analytics
 * logger.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class UserLoggedInEvent {

    companion object {

        @JvmStatic
        fun log(context: Context) {
            RecorderApplication.getAnalytics(context).logEvent(context,
                "UserLoggedIn", null)
        }
    }
}
