/*
 * Logs a "ShowcaseTitleClicked" analytics event with no parameters.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class ShowcaseTitleClicked {

    companion object {

        /**
         * This method is not JvmStatic, so Java reaches it as
         * ShowcaseTitleClicked.Companion.log(context).
         */
        fun log(context: Context) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "ShowcaseTitleClicked", null)
        }
    }
}
