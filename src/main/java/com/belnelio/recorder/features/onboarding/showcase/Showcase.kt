/*
 * Factory that builds a ShowcaseManager from Values, also callable statically from Java.
 */
package com.belnelio.recorder.features.onboarding.showcase

import com.belnelio.values.Values

object Showcase {

    @JvmStatic
    fun create(values: Values): ShowcaseManager =
        ShowcaseManager(values)
}
