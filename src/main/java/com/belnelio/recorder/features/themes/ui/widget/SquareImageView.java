/*
 * An ImageView whose height is forced to equal its measured width, so it is always square whatever
 * height the parent offers.
 */
package com.belnelio.recorder.features.themes.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context)
    {
        super(context);
    }

    public SquareImageView(final Context context,
                           final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SquareImageView(final Context context,
                           final AttributeSet attrs,
                           final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super.onMeasure must run first so getMeasuredWidth is valid. A width of 480 gives
        // 480x480, and the height spec is ignored.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()); //Snap to width
    }
}
