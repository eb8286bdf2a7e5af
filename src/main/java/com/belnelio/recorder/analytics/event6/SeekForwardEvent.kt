/*
 * Logs a "SeekForward" analytics event whose only parameter is the recording id, in the same form
 * as the backward-seek event.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class SeekForwardEvent {

    companion object {

        @JvmStatic
        fun log(context: Context, recordingId: String) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "SeekForward", mapOf("recordingId" to recordingId))
        }
    }
}
