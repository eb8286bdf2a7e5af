/*
 * A ViewPager that ignores all touch input unless swipeable is set, so pages change only through
 * setCurrentItem calls.
 */
package com.belnelio.recorder.features.images;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageWizardViewPager extends ViewPager {
    private boolean swipeable = false;

    public ImageWizardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While swipeable is false, returning false without calling super keeps the pager from
     * consuming drags. setSwipeable(true) restores normal ViewPager touch handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.swipeable) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Declining to intercept also leaves touches to child views while swiping is off.
        if (this.swipeable) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
