/*
 * Reports an "AddImageClicked" event through the application's analytics with the image source and
 * recording id.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class AddImageClickedEvent {

    /**
     * Each value is sent as the constant's name, e.g. DURING_PLAYBACK becomes "DURING_PLAYBACK",
     * so renaming a constant changes the reported values.
     */
    enum class ImageSource {
        DURING_RECORDING,
        DURING_PLAYBACK,
    }

    companion object {
        @JvmStatic
        fun log(context: Context, source: ImageSource, recordingId: String) {
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "AddImageClicked",
                mapOf("source" to source.name, "recordingId" to recordingId)
            )
        }
    }
}
