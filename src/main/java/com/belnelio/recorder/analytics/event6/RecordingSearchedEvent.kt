/*
 * Reports a search as "RecordingSearched", recording only whether it was a PRESET or a TEXT
 * search, sent as the constant's name.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class RecordingSearchedEvent {
    enum class SearchType { PRESET, TEXT }

    companion object {
        @JvmStatic
        fun log(context: Context, searchType: SearchType) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "RecordingSearched", mapOf(
                Pair("searchType", searchType.name)
            ))
    }
}
