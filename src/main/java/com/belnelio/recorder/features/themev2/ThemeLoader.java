/*
 * Returns the bundled background drawable id. The category is only logged, so every category gets
 * the same resource.
 */
package com.belnelio.recorder.features.themev2;

import android.support.annotation.NonNull;

import com.belnelio.recorder.R;

import timber.log.Timber;

public class ThemeLoader {

    public static int getBackgroundImage(@NonNull ThemeDimensionUtils.DeviceDisplayCategory deviceDisplayCategory)
    {
        Timber.tag("ThemeLoader").d("getBackgroundImage deviceDisplayCategory:%s", deviceDisplayCategory.toString());

        return R.drawable.background;
    }
}
