/*
 * Reads the current theme from ThemeStore on every call and turns its colour string into packed
 * RGB ints. The colour getters use the stored theme and its colour directly, so callers check
 * isThemeEnabled before calling them.
 */
package com.belnelio.recorder.features.themes;

import android.graphics.Color;

import com.belnelio.recorder.features.themev2.ThemeStore;
import com.belnelio.schema.theme.Theme;

/**
 * The colours of the current theme, as RGB without alpha, for views that tint themselves.
 */
public class ThemeManager {

    /**
     * True when a theme other than the default one, with a colour, is stored.
     */
    public static boolean isThemeEnabled() {
        Theme theme = ThemeStore.getCurrentTheme();
        return theme != null && !"default".equals(theme.getId()) && theme.getColor() != null;
    }

    public static int getLightColor() {
        // The mask drops the alpha byte, so "#80FF0000" gives 0xFF0000.
        return Color.parseColor(ThemeStore.getCurrentTheme().getColor()) & 0xFFFFFF;
    }

    /**
     * The theme colour at two thirds of its brightness.
     */
    public static int getDarkColor() {
        int light = getLightColor();
        // Each channel is cut by integer division: 255 becomes 170 and 128 becomes 85. The mask
        // again drops the 0xFF alpha that Color.rgb sets.
        return Color.rgb(Color.red(light) * 2 / 3, Color.green(light) * 2 / 3, Color.blue(light) * 2 / 3) & 0xFFFFFF;
    }
}
