/*
 * Builds the built-in fallback theme and recognises it by its fixed id "default".
 */
package com.belnelio.recorder.features.themev2.model;

import android.support.annotation.NonNull;

import com.belnelio.schema.annotation.UnManaged;
import com.belnelio.schema.theme.Theme;

import timber.log.Timber;

public class ThemeFactory
{
    @NonNull
    @UnManaged
    public static Theme getDefaultTheme()
    {
        Timber.tag("ThemeFactory").d("getDefaultTheme");
        final Theme theme = new Theme();
        // isThemeDefault compares against this same literal, so the two must change together.
        theme.setId("default");
        theme.setColor("#e87b7a");
        return theme;
    }

    public static boolean isThemeDefault(@NonNull Theme theme)
    {
        Timber.tag("ThemeFactory").d("isThemeDefault");
        return "default".equals(theme.getId());
    }
}
