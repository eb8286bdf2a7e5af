/*
 * Logs a "TagAttachedToRecording" analytics event that carries only the recording id. The tag
 * itself is not included.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class TagAttachedToRecordingEvent {

    companion object {

        @JvmStatic
        fun log(context: Context, recordingId: String) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "TagAttachedToRecording",
                    mapOf("recordingId" to recordingId))
        }
    }
}
