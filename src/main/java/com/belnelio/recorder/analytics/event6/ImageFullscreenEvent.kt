/*
 * Reports an "ImageFullscreen" event with no parameters; params is passed as null to logEvent.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class ImageFullscreenEvent {

    companion object {

        @JvmStatic
        fun log(context: Context) {
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "ImageFullscreen",
                null
            )
        }
    }
}
