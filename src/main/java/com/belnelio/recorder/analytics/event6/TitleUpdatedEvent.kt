/*
 * Logs a "TitleUpdated" analytics event with the recording id, where the edit happened, and the
 * new title's length.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class TitleUpdatedEvent {

    /**
     * Each constant is sent by name. For example, FROM_LIST becomes "source" = "FROM_LIST".
     */
    enum class EventSource {
        DURING_RECORDING, FROM_LIST, FROM_DETAIL, AFTER_RECORDING_COMPLETE
    }

    companion object {

        @JvmStatic
        fun log(context: Context, recordingId: String, source: EventSource, titleLength: Int) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "TitleUpdated",
                    mapOf("recordingId" to recordingId, "source" to source.name, "titleLength" to titleLength))
        }
    }
}
