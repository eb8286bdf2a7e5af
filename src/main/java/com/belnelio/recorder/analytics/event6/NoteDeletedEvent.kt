/*
 * Reports a note deletion as "NoteDeleted", passing both the note id and the id of the recording
 * the note belongs to.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class NoteDeletedEvent {
    companion object {
        @JvmStatic
        fun log(context: Context, noteId: String, recordingId: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "NoteDeleted", mapOf(
                Pair("noteId", noteId),
                Pair("recordingId", recordingId)
            ))
    }
}
