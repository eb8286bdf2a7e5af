/*
 * Reports a list option click to analytics as "ListOptionClicked", with the recording id as the
 * sole map entry.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class ListOptionClickedEvent {
    companion object {
        @JvmStatic
        fun log(context: Context, recordingId: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "ListOptionClicked", mapOf(
                Pair("recordingId", recordingId)
            ))
    }
}
