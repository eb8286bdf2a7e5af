/*
 * Reports a "HighlightUpdated" event whose only parameter is the recording id, sent under the key
 * "recordingId".
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class HighlightUpdatedEvent {

    companion object {
        @JvmStatic
        fun log(
                context: Context,
                recordingId: String
        ) {
            RecorderApplication.getAnalytics(context).logEvent(
                    context,
                    "HighlightUpdated",
                    mapOf(
                            "recordingId" to recordingId
                    )
            )
        }
    }
}
