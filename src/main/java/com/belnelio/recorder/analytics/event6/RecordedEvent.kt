/*
 * Reports a recording to analytics as "Recorded", packing thirteen of its attributes into one
 * parameter map.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class RecordedEvent {
    companion object {
        /**
         * Each map key matches its parameter name. userType is sent as its enum constant name,
         * while counts, flags and duration keep their Int, Boolean and Long types. Because all
         * thirteen values are required, every caller must supply each one.
         */
        @JvmStatic
        fun log(context: Context, userType: EventUserType, recordingId: String, duration: Long, isDefaultTitle: Boolean, isEmptyDescription: Boolean, numberOfImages: Int, numberOfHighlights: Int, numberOfNotes: Int, numberOfTags: Int, hasLocation: Boolean, appCrashedDuringRecording: Boolean, isImported: Boolean, format: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "Recorded", mapOf(
                Pair("userType", userType.name),
                Pair("recordingId", recordingId),
                Pair("duration", duration),
                Pair("isDefaultTitle", isDefaultTitle),
                Pair("isEmptyDescription", isEmptyDescription),
                Pair("numberOfImages", numberOfImages),
                Pair("numberOfHighlights", numberOfHighlights),
                Pair("numberOfNotes", numberOfNotes),
                Pair("numberOfTags", numberOfTags),
                Pair("hasLocation", hasLocation),
                Pair("appCrashedDuringRecording", appCrashedDuringRecording),
                Pair("isImported", isImported),
                Pair("format", format)
            ))
    }
}
