/*
 * Reports an "ImageDeleted" event keyed only by recording id, through the analytics object
 * returned for the given context.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class ImageDeletedEvent {

    companion object {
        @JvmStatic
        fun log(
            context: Context,
            recordingId: String,
        ) {
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "ImageDeleted",
                mapOf("recordingId" to recordingId)
            )
        }
    }
}
