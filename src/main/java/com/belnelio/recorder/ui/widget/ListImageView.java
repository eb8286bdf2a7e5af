package com.belnelio.recorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A simple extension of ImageView.
 */
public class ListImageView extends ImageView {

    /**
     * Constructor with just a Context.
     * @param context Required by super
     */
    public ListImageView(Context context) {
        // Adds no behaviour of its own. The constructors mirror ImageView's, and the two-argument
        // one is the one layout inflation from XML uses.
        super(context);
    }
    /**
     * Constructor with a Context and an AttributeSet.
     * @param context Required by super
     * @param attrs Required by super
     */
    public ListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Constructor with a Context, AttributeSet, and an extra attr.
     * @param context Required by super
     * @param attrs Required by super
     * @param defStyle Required by super
     */
    public ListImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
