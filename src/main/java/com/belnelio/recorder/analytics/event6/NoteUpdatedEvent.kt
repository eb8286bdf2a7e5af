/*
 * Reports a note edit to analytics as "NoteUpdated", with the note's length, its id and its
 * recording id; unlike NoteAddedEvent, log sends no source value.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class NoteUpdatedEvent {
    enum class NoteSource { DURING_RECORDING, DURING_PLAYBACK }

    companion object {
        @JvmStatic
        fun log(context: Context, noteLength: Int, noteId: String, recordingId: String) = RecorderApplication.getAnalytics(context)
                .logEvent(context, "NoteUpdated", mapOf(
                        Pair("noteLength", noteLength),
                        Pair("noteId", noteId),
                        Pair("recordingId", recordingId)
                ))
    }
}
