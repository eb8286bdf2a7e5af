/*
 * Reports an image swipe to the app's analytics by sending the event name "ImageSwiped" with the
 * recording id as its only parameter.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class ImageSwipedEvent {
    companion object {
        @JvmStatic
        fun log(context: Context, recordingId: String) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "ImageSwiped", mapOf(
                Pair("recordingId", recordingId)
            ))
    }
}
