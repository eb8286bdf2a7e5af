/*
 * Reports that a recording's detail was opened, logging "OpenedRecordingDetail" with the recording
 * id as its only parameter.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class OpenedRecordingDetailEvent {
    companion object {
        @JvmStatic
        fun log(context: Context, recordingId: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "OpenedRecordingDetail", mapOf(
                Pair("recordingId", recordingId)
            ))
    }
}
