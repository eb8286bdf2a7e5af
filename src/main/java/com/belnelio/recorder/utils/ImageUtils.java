package com.belnelio.recorder.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.belnelio.recorder.features.themev2.ThemeDimensionUtils;
import com.belnelio.recorder.features.themev2.ThemeLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen measures and bitmap loading/saving.
 */
public class ImageUtils {

    public static int dpToPx(@NonNull Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The screen's size class (Configuration.SCREENLAYOUT_SIZE_*), or -1 for a high-resolution
     * screen (xhdpi or denser), which gets the full-resolution images.
     */
    public static int getScreenSize(@NonNull Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
            return -1;
        }
        return activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /** The longer side of the display in pixels. */
    public static int getImageMaxEdge(@NonNull Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return Math.max(size.x, size.y);
    }

    /** The background picture that fits this device's display. */
    public static int getBackgroundResId(@NonNull Context context) {
        return ThemeLoader.getBackgroundImage(ThemeDimensionUtils.getDeviceDisplayCategory(context));
    }

    /** Decodes the image behind the uri; null when it is not an image. */
    @Nullable
    public static Bitmap loadBitmap(@NonNull Context context, @NonNull Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        }
    }

    /** Saves the bitmap as a JPEG in directory and returns the new file's path. */
    public static String saveBitmap(@NonNull Bitmap bitmap, @NonNull String directory) throws IOException {
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Could not create " + directory);
        }
        File file = new File(dir, "IMG" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
