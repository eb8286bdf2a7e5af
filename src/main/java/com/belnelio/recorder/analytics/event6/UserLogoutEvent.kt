/*
 * Logs a "UserLogout" analytics event, passing null instead of a parameter map.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class UserLogoutEvent {

    companion object {

        @JvmStatic
        fun log(context: Context) {
            RecorderApplication.getAnalytics(context).logEvent(context, "UserLogout", null)
        }
    }
}
