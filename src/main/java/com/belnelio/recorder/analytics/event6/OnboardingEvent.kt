/*
 * Logs the "Onboarding" event with the given page number as its single "page" parameter, kept as
 * an Int.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class OnboardingEvent {
    companion object {
        @JvmStatic
        fun log(context: Context, page: Int) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "Onboarding", mapOf(Pair("page", page)))
    }
}
