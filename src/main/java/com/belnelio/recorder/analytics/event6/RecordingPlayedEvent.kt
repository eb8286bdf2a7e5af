/*
 * Reports playback of a recording as "RecordingPlayed", with its id, its created and duration
 * values, the screen it was played from, and whether the audio was local or remote.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class RecordingPlayedEvent {
    /**
     * Both enums reach analytics only as name strings, so renaming a constant such as REMOTE or
     * LIST changes the logged value.
     */
    enum class AudioSource { LOCAL, REMOTE }
    enum class EventSource { FEED, LIST }

    companion object {
        @JvmStatic
        fun log(context: Context, source: EventSource, recordingId: String, created: Long, duration: Long, audioSource: AudioSource) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "RecordingPlayed", mapOf(
                Pair("recordingId", recordingId),
                Pair("source", source.name),
                Pair("created", created),
                Pair("duration", duration),
                Pair("audioSource", audioSource.name)
            ))
    }
}
