/*
 * Logs a "TagUpdated" analytics event with the tag id and the new tag's length as an Int, not the
 * tag's text.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class TagUpdatedEvent {

    companion object {

        @JvmStatic
        fun log(context: Context, newTagLength: Int, tagId: String) {
            RecorderApplication.getAnalytics(context).logEvent(context,
                "TagUpdated", mapOf("newTagLength" to newTagLength, "tagId" to tagId))
        }
    }
}
