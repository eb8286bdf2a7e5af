/*
 * Reports a "FilterClicked" event through the application's analytics with no parameters; the
 * params argument is passed as null.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class FilterClickedEvent {

    companion object {
        @JvmStatic
        fun log(context: Context) {
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "FilterClicked",
                null
            )
        }
    }
}
