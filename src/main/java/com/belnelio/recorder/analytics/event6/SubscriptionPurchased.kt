/*
 * Logs an analytics event with the sku and the isFromSale Boolean flag.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class SubscriptionPurchased {

    companion object {

        @JvmStatic
        fun log(context: Context, sku: String, isFromSale: Boolean) {
            // The logged event name is "SaleBuy", not the class name.
            RecorderApplication.getAnalytics(context)
                .logEvent(context, "SaleBuy", mapOf("sku" to sku, "isFromSale" to isFromSale))
        }
    }
}
