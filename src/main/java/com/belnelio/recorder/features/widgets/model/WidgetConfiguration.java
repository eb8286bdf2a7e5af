/*
 * A plain value holder with no checks. The constructor stores the three numbers as given, and
 * nothing clamps opacity to its range.
 */
package com.belnelio.recorder.features.widgets.model;

/**
 * The look chosen on a widget configure screen, stored per widget id by WidgetStorageManager.
 * backgroundType is the theme index (0 plain, 1 black, 2 custom), opacity a percentage (0 to 100)
 * and theme the button colour index (0 black icons, 1 white icons).
 */
public class WidgetConfiguration {

    private int backgroundType;
    private int opacity;
    private int theme;

    public WidgetConfiguration(final int backgroundType, final int opacity, final int theme) {
        this.backgroundType = backgroundType;
        this.opacity = opacity;
        this.theme = theme;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    /**
     * Returns the same value as getBackgroundType; the two are aliases.
     */
    public int getStyle() {
        return backgroundType;
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * Returns the opacity percentage, not a 0 to 255 alpha: a stored 50 comes back as 50.
     */
    public int getAlpha() {
        return opacity;
    }

    public int getTheme() {
        return theme;
    }
}
