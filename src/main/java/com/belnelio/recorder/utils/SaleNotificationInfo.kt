/*
 * Turns a push payload flagged as a sale into one carrying a localized title and discount message,
 * and returns any other payload as it was.
 */
package com.belnelio.recorder.utils

import android.content.Context
import android.os.Bundle
import com.belnelio.recorder.R
import timber.log.Timber

internal class SaleNotificationInfo(private val bundle: Bundle) {
    fun isSaleNotification() = bundle.getString("skyro_sale", "") == "true"

    fun prepareBundle(context: Context): Bundle {
        var returnBundle = bundle
        if (isSaleNotification()) {
            Timber.tag("SaleNotificationInfo").d("This is sale notification")
            // Cloned so the caller's bundle is left unchanged and only the returned copy gains the
            // keys.
            returnBundle = bundle.clone() as Bundle
            returnBundle.putString("nt", context.getString(R.string.limited_time_offer))
            // The percent is read as a string first and then as an int, so "30" gives 30, while a
            // missing or non-numeric value gives 50.
            returnBundle.putString("nm", context.getString(R.string.sale_description_2018, returnBundle.getString("skyro_sale_percent")?.toIntOrNull() ?: returnBundle.getInt("skyro_sale_percent", 50)))
        } else {
            Timber.tag("SaleNotificationInfo").d("This is not sale notification")
        }
        return returnBundle
    }
}
