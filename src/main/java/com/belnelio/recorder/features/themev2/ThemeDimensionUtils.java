/*
 * Maps the display's longer side, in pixels, to one of four size buckets, which are used to choose
 * a theme image URL.
 */
package com.belnelio.recorder.features.themev2;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.WindowManager;

import timber.log.Timber;

public class ThemeDimensionUtils {
    static int getMaxEdge(@NonNull Context context) {
        Timber.tag("ThemeDimensionUtils").d("getMaxEdge");

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point screenSize = new Point();
        // Display.getSize gives the app's usable display size, which may leave out system
        // decoration areas.
        display.getSize(screenSize);

        int width = screenSize.x;
        int height = screenSize.y;

        Timber.tag("ThemeDimensionUtils").i("Width:%d, Height:%d", width, height);

        // The result does not depend on orientation: 1080x1920 gives 1920 either way.
        return Math.max(width, height);
    }

    public static DeviceDisplayCategory getDeviceDisplayCategory(@NonNull Context context) {
        Timber.tag("ThemeDimensionUtils").d("getDeviceDisplayCategory");

        int maxEdge = getMaxEdge(context);

        DeviceDisplayCategory category;

        // Thresholds are exclusive: 1280 gives TYPE_1300, 1920 and exactly 2000 give TYPE_2000,
        // 2560 gives TYPE_2700, and 3040 gives TYPE_3900.
        if (maxEdge > 2700) {
            category = DeviceDisplayCategory.TYPE_3900;
        }
        else if (maxEdge > 2000) {
            category = DeviceDisplayCategory.TYPE_2700;
        }
        else if (maxEdge > 1300) {
            category = DeviceDisplayCategory.TYPE_2000;
        }
        else
            category = DeviceDisplayCategory.TYPE_1300;

        return category;
    }

    public enum DeviceDisplayCategory{
        /**
         * getDeviceDisplayCategory never returns this value.
         */
        TYPE_INVALID,
        TYPE_1300,
        TYPE_2000,
        TYPE_2700,
        TYPE_3900
    }
}
