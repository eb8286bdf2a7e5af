/*
 * Reports a sort action as "RecordingSorted" with no parameters, passing null in place of a map.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class RecordingSortedEvent {
    companion object {
        @JvmStatic
        fun log(context: Context) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "RecordingSorted", null)
    }
}
