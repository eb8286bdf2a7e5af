/*
 * Reports a login click to analytics as "LoginClicked", passing null for the parameters because
 * the event carries none.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class LoginClickedEvent {
    companion object {
        @JvmStatic
        fun log(context: Context) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "LoginClicked", null)
    }
}
