/*
 * Reports a "FirstRecordingStartSkipped" event, passing null instead of a parameter map.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class FirstTimeRecordingCardStartRecordingSkip {
    companion object {

        fun log(context: Context) {
            RecorderApplication
                .getAnalytics(context)
                .logEvent(
                    context,
                    "FirstRecordingStartSkipped",
                    null
                )
        }
    }

}
