/*
 * Logs a "SeekBackward" analytics event whose only parameter is the recording id.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class SeekBackwardEvent {

    companion object {

        @JvmStatic
        fun log(context: Context, recordingId: String) {
            // The same context is passed to both getAnalytics and logEvent.
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "SeekBackward", mapOf("recordingId" to recordingId))
        }
    }
}
