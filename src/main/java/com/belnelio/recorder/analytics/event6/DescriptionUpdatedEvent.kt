/*
 * Reports a "DescriptionUpdated" event with the recording id, the place the edit was made from and
 * the description's length.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class DescriptionUpdatedEvent {

    /**
     * Each constant is sent by its name, e.g. FROM_LIST as "FROM_LIST", so renaming one changes
     * the reported value.
     */
    enum class EventSource {
        DURING_RECORDING,
        FROM_LIST,
        FROM_DETAIL,
        AFTER_RECORDING_COMPLETE,
    }

    companion object {
        @JvmStatic
        fun log(
            context: Context,
            recordingId: String,
            source: EventSource,
            descriptionLength: Int,
        ) {
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "DescriptionUpdated",
                mapOf(
                    "recordingId" to recordingId,
                    "source" to source.name,
                    "descriptionLength" to descriptionLength
                )
            )
        }
    }
}
