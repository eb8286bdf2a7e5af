/*
 * ViewPager whose swiping can be switched off with setSwipeable; it starts enabled. While it is
 * disabled, onTouchEvent and onInterceptTouchEvent both return false without calling ViewPager, so
 * the pager neither turns pages nor takes touches from its children.
 */
package com.belnelio.recorder.utils.galleryimagepager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryImagePager extends ViewPager {

    private boolean swipeable = true;

    public GalleryImagePager(Context context) {
        super(context);
    }

    public GalleryImagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (swipeable) {
            result = super.onTouchEvent(event);
        } else return false;

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        if (swipeable) {
            result = super.onInterceptTouchEvent(ev);
        } else return false;

        return result;
    }
}
