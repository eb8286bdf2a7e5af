/*
 * Logs a "SearchClicked" analytics event with no parameters through the application's analytics
 * logger.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class SearchClickedEvent {

    companion object {

        /**
         * JvmStatic lets Java callers invoke log directly on the class.
         */
        @JvmStatic
        fun log(context: Context) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "SearchClicked", null)
        }
    }
}
