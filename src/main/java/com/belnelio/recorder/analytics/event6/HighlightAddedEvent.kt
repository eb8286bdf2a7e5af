/*
 * Reports a "HighlightAdded" event with the highlight's type, where it was added and the recording
 * id.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class HighlightAddedEvent {

    enum class HighlightType {
        FINITE,
        TOGGLE,
    }

    enum class HighlightSource {
        DURING_RECORDING,
        DURING_PLAYBACK,
    }

    companion object {
        @JvmStatic
        fun log(
            context: Context,
            highlightType: HighlightType,
            source: HighlightSource,
            recordingId: String
        ) {
            // Both enums are sent by name, so a TOGGLE highlight added during playback produces
            // highlightType "TOGGLE" and source "DURING_PLAYBACK".
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "HighlightAdded",
                mapOf(
                    "highlightType" to highlightType.name,
                    "source" to source.name,
                    "recordingId" to recordingId
                )
            )
        }
    }
}
