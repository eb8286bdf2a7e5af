/*
 * Reports that fullscreen was opened, logging "OpenedFullscreen" with the recording id as its only
 * parameter.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class OpenedFullscreenEvent {
    companion object {
        @JvmStatic
        fun log(context: Context, recordingId: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "OpenedFullscreen", mapOf(
                Pair("recordingId", recordingId)
            ))
    }
}
