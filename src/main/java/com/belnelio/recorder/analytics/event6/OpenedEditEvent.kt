/*
 * Reports that editing was opened, logging "OpenedEdit" with the recording id as its only
 * parameter.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class OpenedEditEvent {
    companion object {
        @JvmStatic
        fun log(context: Context, recordingId: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "OpenedEdit", mapOf(
                Pair("recordingId", recordingId)
            ))
    }
}
