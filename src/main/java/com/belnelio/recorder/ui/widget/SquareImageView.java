package com.belnelio.recorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Simple extension of ImageView which gives us square image views in our lists.
 */
public class SquareImageView extends ImageView {

    /**
     * Constructor with just a context.
     * @param context required by super
     */
    public SquareImageView(Context context) {
        super(context);
    }

    /**
     * Constructor with a context and AttributeSet.
     * @param context required by super
     * @param attrs required by super
     */
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor with a context, AttributeSet, and an extra attr.
     * @param context required by super
     * @param attrs required by super
     * @param defStyle required by super
     */
    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * OnMeasure force the ImageView to be the same height as its width
     * @param widthMeasureSpec width measure spec
     * @param heightMeasureSpec height measure spec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super must measure first so that getMeasuredWidth holds the width. The height spec is
        // then ignored: a view 120 pixels wide measures 120 by 120, even if its parent offered
        // less height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
