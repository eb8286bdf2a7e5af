/*
 * Reports an "ImageAdded" event with where the image was added, whether it came from the gallery
 * or the camera, and the recording id.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication
import kotlin.jvm.JvmStatic

class ImageAddedEvent {

    enum class ImageSource {
        DURING_RECORDING,
        DURING_PLAYBACK
    }

    enum class ImageType {
        GALLERY,
        CAMERA
    }

    companion object {
        @JvmStatic
        fun log(
            context: Context,
            source: ImageSource,
            imageType: ImageType,
            recordingId: String
        ) {
            // Enum values are sent by name, e.g. a camera image during recording gives imageType
            // "CAMERA" and source "DURING_RECORDING".
            RecorderApplication.getAnalytics(context).logEvent(
                context,
                "ImageAdded",
                mapOf(
                    "source" to source.name,
                    "imageType" to imageType.name,
                    "recordingId" to recordingId
                )
            )
        }
    }
}
