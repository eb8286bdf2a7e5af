/*
 * Dagger module that provides the ShowcaseManager by passing the injected Values to
 * Showcase.create.
 */
package com.belnelio.recorder.features.onboarding

import com.belnelio.recorder.features.onboarding.showcase.Showcase
import com.belnelio.recorder.features.onboarding.showcase.ShowcaseManager
import com.belnelio.values.Values

import dagger.Module
import dagger.Provides

@Module
class OnboardingModule {

    @Provides
    fun provideShowcaseManager(values: Values): ShowcaseManager =
        Showcase.create(values)
}
