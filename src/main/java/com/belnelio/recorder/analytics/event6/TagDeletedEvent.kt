/*
 * Logs a "TagDeleted" analytics event whose single parameter is the id of the deleted tag.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class TagDeletedEvent {

    companion object {

        @JvmStatic
        fun log(context: Context, tagId: String) {
            RecorderApplication.getAnalytics(context).logEvent(context,
                "TagDeleted", mapOf("tagId" to tagId))
        }
    }
}
