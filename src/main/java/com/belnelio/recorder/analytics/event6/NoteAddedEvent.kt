/*
 * Reports a new note to analytics as "NoteAdded", with its source, its length, its id and the id
 * of its recording.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class NoteAddedEvent {
    /**
     * Gives where the note was added; log sends the constant's name string, such as
     * "DURING_PLAYBACK", rather than the enum value.
     */
    enum class NoteSource { DURING_RECORDING, DURING_PLAYBACK }

    companion object {
        @JvmStatic
        fun log(context: Context, source: NoteSource, noteLength: Int, noteId: String, recordingId: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "NoteAdded", mapOf(
                Pair("source", source.name),
                Pair("noteLength", noteLength),
                Pair("noteId", noteId),
                Pair("recordingId", recordingId)
            ))
    }
}
