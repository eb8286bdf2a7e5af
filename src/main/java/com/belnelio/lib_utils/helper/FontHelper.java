/*
 * Loads PT font files from the app assets by style name and keeps up to twelve Typefaces in a
 * shared least-recently-used cache, so repeated lookups reuse one object.
 */
package com.belnelio.lib_utils.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

public class FontHelper {
  private static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);

  private FontHelper() {
  }

  public static Typeface loadTypeface(Context context, String type) {
    Typeface typeface = typefaceCache.get(type);
    if (typeface == null) {
      // For type "Bold" the asset path becomes fonts/PT-Bold.ttf.
      typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/PT-%s.ttf", type));
      typefaceCache.put(type, typeface);
    }
    return typeface;
  }
}
