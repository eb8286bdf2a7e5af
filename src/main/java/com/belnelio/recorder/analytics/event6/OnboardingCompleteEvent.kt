/*
 * Reports finished onboarding as "OnboardingComplete", with a null parameter map because no other
 * values are recorded.
 */
package com.belnelio.recorder.analytics.event6

import android.content.Context
import com.belnelio.recorder.RecorderApplication

class OnboardingCompleteEvent {
    companion object {
        @JvmStatic
        fun log(context: Context) = RecorderApplication.getAnalytics(context)
            .logEvent(context, "OnboardingComplete", null)
    }
}
