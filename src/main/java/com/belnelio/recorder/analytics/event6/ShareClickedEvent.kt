/*
 * Logs a "ShareClicked" analytics event with the recording id and the screen area where the share
 * started.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class ShareClickedEvent {

    /**
     * Each constant's name is sent as the "source" string, so renaming a constant changes the
     * logged value.
     */
    enum class Source {
        FEED, LIST, DETAIL, DETAIL_OPTION
    }

    companion object {

        @JvmStatic
        fun log(context: Context, recordingId: String, source: Source) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "ShareClicked",
                    mapOf("recordingId" to recordingId, "source" to source.name))
        }
    }
}
