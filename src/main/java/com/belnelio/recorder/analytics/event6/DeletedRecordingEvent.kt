/*
 * Reports a "DeletedRecording" event with the recording id and two flags telling whether it was a
 * cloud recording and whether it was imported.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class DeletedRecordingEvent {

    companion object {
        @JvmStatic
        fun log(
            context: Context,
            recordingId: String,
            isCloudRecording: Boolean,
            isImported: Boolean,
        ) {
            // The two flags go into the map as Boolean values, not as strings.
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "DeletedRecording",
                mapOf(
                    "recordingId" to recordingId,
                    "isCloudRecording" to isCloudRecording,
                    "isImported" to isImported
                )
            )
        }
    }
}
