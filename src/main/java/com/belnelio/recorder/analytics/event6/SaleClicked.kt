/*
 * Builds a two-entry parameter map and hands it to the application's analytics logger under the
 * event name "SaleClicked".
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

/**
 * Log events related to sale clicks
 */
class SaleClicked {
    /**
     * The constant's name, not its ordinal, is sent as the "source" value.
     */
    enum class SaleSource {
        FEED, PRO_PAGE
    }
    companion object {

        @JvmStatic
        fun log(context: Context, source: SaleSource, sku: String) {
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "SaleClicked", mapOf("source" to source.name, "sku" to sku))
        }
    }
}
