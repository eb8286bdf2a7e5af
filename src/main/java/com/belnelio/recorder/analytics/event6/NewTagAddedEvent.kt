/*
 * Reports tag creation as "NewTagAdded", sending the tag's length as an Int and its id as a String
 * in one parameter map.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class NewTagAddedEvent {
    companion object {
        @JvmStatic
        fun log(context: Context, tagLength: Int, tagId: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "NewTagAdded", mapOf(
                Pair("tagLength", tagLength),
                Pair("tagId", tagId)
            ))
    }
}
