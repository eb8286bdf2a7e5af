package com.belnelio.recorder.features.onboarding;

import android.content.Context;

import com.belnelio.recorder.RecorderApplication;

/**
 * Reads and writes one boolean, "should_show_onboarding", in the app's Values store; it reads true
 * until hideOnboarding stores false, and OnboardingActivity checks it to skip the pages.
 */
public class OnBoardingPreferences {

    public static boolean shouldShowOnboarding(Context context) {
        return RecorderApplication.getValues(context)
                .getBoolean(
                        "should_show_onboarding",
                        true
                );
    }

    public static void hideOnboarding(Context context) {
        RecorderApplication.getValues(context)
                .putBoolean(
                        "should_show_onboarding",
                        false
                );
    }

}
