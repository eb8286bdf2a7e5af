/*
 * Logs a "ShareGenerated" analytics event with the recording id and whether the share was LOCAL or
 * REMOTE.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class ShareGeneratedEvent {

    /**
     * Only the constant's name is logged. For example, REMOTE sends "type" = "REMOTE".
     */
    enum class Type {
        LOCAL, REMOTE
    }

    companion object {

        @JvmStatic
        fun log (context: Context, recordingId: String, type: Type) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "ShareGenerated",
                    mapOf("recordingId" to recordingId, "type" to type.name))
        }
    }
}
