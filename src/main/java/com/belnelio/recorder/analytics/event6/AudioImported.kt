/*
 * Reports an "AudioImported" event carrying the audio format, file size and duration as raw values
 * in one parameter map.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class AudioImported {

    companion object {
        @JvmStatic
        fun log(
            context: Context,
            audioFormat: String,
            fileSize: Long,
            duration: Int,
        ) {
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "AudioImported",
                mapOf(
                    "audioFormat" to audioFormat,
                    "fileSize" to fileSize,
                    "duration" to duration
                )
            )
        }
    }
}
