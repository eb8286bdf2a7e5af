/*
 * Reports that onboarding was skipped by logging the name "OnBoardingSkipEvent" with a null
 * parameter map.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class OnBoardingSkipEvent {
    companion object {
        @JvmStatic
        fun log(context: Context) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "OnBoardingSkipEvent", null)
    }
}
