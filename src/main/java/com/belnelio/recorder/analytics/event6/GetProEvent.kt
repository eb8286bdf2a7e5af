/*
 * Reports a "GetPro" event with a single "source" parameter holding one of four EventSource
 * constant names, e.g. SETTING as "SETTING".
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class GetProEvent {

    enum class EventSource {
        ONBOARDING,
        FEED,
        OPTION_MENU,
        SETTING
    }

    companion object {
        @JvmStatic
        fun log(context: Context, source: EventSource) {
            RecorderApplication.getAnalytics(context).logEvent(
                    context,
                    "GetPro",
                    mapOf("source" to source.name)
            )
        }
    }
}
