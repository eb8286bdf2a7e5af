/*
 * Reports a "HighlightDeleted" event whose only parameter is the recording id; nothing identifying
 * the deleted highlight itself is sent.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class HighlightDeletedEvent {

    companion object {
        @JvmStatic
        fun log(
            context: Context,
            recordingId: String,
        ) {
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "HighlightDeleted",
                mapOf(
                    "recordingId" to recordingId
                )
            )
        }
    }
}
