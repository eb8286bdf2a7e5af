/*
 * Text view whose font comes from a typeface XML attribute: the attribute's value names a PT font
 * file, which is loaded through FontHelper's shared cache.
 */
package com.belnelio.lib_utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belnelio.lib_utils.R;
import com.belnelio.lib_utils.helper.FontHelper;

public class TypefaceTextView extends AppCompatTextView {
  private static final String logTag = TypefaceTextView.class.getSimpleName();

  public TypefaceTextView(final Context context) {
    super(context);
    // With no attribute set there is nothing to read, so a view built in code keeps its default
    // font.
    applyTypefaceAttributes(context, null);
  }

  public TypefaceTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    applyTypefaceAttributes(context, attrs);
  }

  /**
   * Reads the typeface attribute (e.g. "Bold") and applies that font with subpixel text
   * positioning. With an empty value, or inside the layout editor, the view keeps its current
   * font.
   */
  private void applyTypefaceAttributes(final Context context, final AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray = null;
      try {
        typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TypefaceTextView, 0, 0);
        String typeface = typedArray.getString(R.styleable.TypefaceTextView_typeface);

        // isInEditMode keeps the asset lookup out of the layout preview.
        if (!isInEditMode() && !TextUtils.isEmpty(typeface)) {
          setTypeface(FontHelper.loadTypeface(getContext().getApplicationContext(), typeface));
          setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
      } finally {
        // The TypedArray is recycled even if reading throws, because obtained arrays must be
        // returned to Android.
        if (typedArray != null) {
          typedArray.recycle();
        }
      }
    }
  }
}
