/*
 * Static helpers that read the display through a Context: the dp conversion, the size class, the
 * display's pixel size and the matching theme background. Nothing is cached, so each call queries
 * the resources or the window manager again.
 */
package com.belnelio.recorder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.belnelio.recorder.features.themev2.ThemeDimensionUtils;
import com.belnelio.recorder.features.themev2.ThemeLoader;

/**
 * Screen measures.
 */
public class ImageUtils {

    public static int dpToPx(@NonNull Context context, int dp) {
        // applyDimension multiplies by the display's density scale, and rounding gives whole
        // pixels. At scale 1.5, 10 dp becomes 15 px and 3 dp becomes 5 px, because 4.5 rounds up.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The screen's size class (Configuration.SCREENLAYOUT_SIZE_*), or -1 for a high-resolution
     * screen (xhdpi or denser), which gets the full-resolution images.
     */
    public static int getScreenSize(@NonNull Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Density wins over size: an xhdpi phone returns -1 even when its layout size is small or
        // normal.
        if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            return -1;
        }
        // The mask keeps only the size bits of screenLayout, giving a value such as
        // SCREENLAYOUT_SIZE_LARGE.
        return activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /** The longer side of the display in pixels. */
    public static int getImageMaxEdge(@NonNull Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        // Taking the larger side makes the result the same in both orientations: 1080 by 1920 and
        // 1920 by 1080 both give 1920.
        return Math.max(size.x, size.y);
    }

    /** The background picture that fits this device's display. */
    public static int getBackgroundResId(@NonNull Context context) {
        return ThemeLoader.getBackgroundImage(ThemeDimensionUtils.getDeviceDisplayCategory(context));
    }
}
