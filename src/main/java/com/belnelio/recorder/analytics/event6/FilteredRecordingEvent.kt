/*
 * Reports a "FilteredRecording" event naming which kind of filter was applied.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class FilteredRecordingEvent {

    enum class FilterType {
        TAG,
        LOCATION,
        DURATION,
        CREATED,
        WITH_IMAGES,
        WITH_NOTES,
        WITH_DESCRIPTION,
        WITHOUT_DESCRIPTION,
    }

    companion object {
        @JvmStatic
        fun log(context: Context, searchType: FilterType) {
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "FilteredRecording",
                mapOf("filterType" to searchType.name)
            )
        }
    }
}
