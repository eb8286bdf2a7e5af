/*
 * Logs a "ShowcasePlayClicked" analytics event with no parameters.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class ShowcasePlayClicked {

    companion object {

        /**
         * This method is not JvmStatic, so Java callers must go through
         * ShowcasePlayClicked.Companion.log.
         */
        fun log(context: Context) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "ShowcasePlayClicked", null)
        }
    }
}
