/*
 * Reports that all notes were opened, logging "OpenedAllNotes" with the recording id as its only
 * parameter.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class OpenedAllNotesEvent {
    companion object {
        @JvmStatic
        fun log(context: Context, recordingId: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "OpenedAllNotes", mapOf(
                Pair("recordingId", recordingId)
            ))
    }
}
