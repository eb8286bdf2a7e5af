/*
 * A ScrollView that decides, per touch gesture, whether to take over scrolling from its children,
 * and that moves an optional background view by a multiple of the scroll position.
 * onInterceptTouchEvent tracks the signed vertical step between events and the absolute movement
 * summed since ACTION_DOWN. It intercepts only when a gesture passes the touch slop, is mainly
 * vertical, and is not a downward drag at offset 0. The background view is looked up on attach,
 * dropped on detach, and translated from onScrollChanged and onLayout.
 */
package com.belnelio.recorder.features.sud;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.belnelio.recorder.R;

public class MyScrollView extends ScrollView {

    float pendingY = 0f;
    /**
     * -999 marks the Y tracking fields as unset; the first intercepted event seeds both from its
     * own Y, so its step is 0.
     */
    float previousTouchY = -999f;
    float pendingDeltaY = 0f;
    float currentTouchY = -999f;
    /**
     * Signed Y step between the last two intercepted events; a positive value means the finger
     * moved down.
     */
    float touchDeltaY = 0f;
    private View backgroundView;
    private int backgroundViewId;
    private float scrollFactor = 2.0f;
    /**
     * Threshold in pixels that either summed axis total must reach before a move can be
     * intercepted.
     */
    private int touchSlop;
    private float lastTouchX;
    private float lastTouchY;
    private float totalDeltaX;
    private float totalDeltaY;


    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
        setFadingEdgeLength(0);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean returnValue;

        if(previousTouchY == -999f) {
            previousTouchY = ev.getY();
        }
        if(currentTouchY == -999f) {
            currentTouchY = previousTouchY;
        }
        else if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture restarts step tracking from the down point, so a step never spans two
            // gestures.
            previousTouchY = ev.getY();
            currentTouchY = previousTouchY;
            touchDeltaY = 0f;
        }
        else {
            currentTouchY = ev.getY();
            touchDeltaY = currentTouchY - previousTouchY;
            previousTouchY = currentTouchY;
        }

        int action = ev.getAction();
        switch(action) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = totalDeltaY = 0f;
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                returnValue = super.onInterceptTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = Math.abs(x - lastTouchX);
                final float dy = Math.abs(y - lastTouchY);

                // Absolute steps are summed, so a gesture that wobbles back and forth still counts
                // its full travel toward the slop.
                totalDeltaX += dx;
                totalDeltaY += dy;

                lastTouchX = x;
                lastTouchY = y;

                // Intercept only vertical drags, and leave downward drags at the top to the parent
                if (totalDeltaX >= touchSlop || totalDeltaY >= touchSlop) {

                    // Example with slop 8: moves of (2,5) then (1,4) give totals 3 and 9, and 9
                    // reaches the slop. Since 3 < 9 the gesture is vertical, so it is intercepted
                    // unless the offset is 0 and the last step is positive.
                    if (totalDeltaX < totalDeltaY) {
                        if ((computeVerticalScrollOffset() == 0) && touchDeltaY > 0) {
                            returnValue = false;
                        } else {
                            returnValue = true;
                        }
                    } else {
                        // Mainly horizontal gestures, and ties between the totals, stay with the
                        // children.
                        returnValue = false;
                    }
                }
                else {
                    returnValue = false;
                }


                break;
            default:
                // Up, cancel and other actions reuse the top-and-downward test with the last
                // recorded step before deferring to ScrollView.
                if((computeVerticalScrollOffset() == 0) && touchDeltaY > 0) {
                    returnValue = false;
                } else {
                    returnValue = super.onInterceptTouchEvent(ev);
                }
                break;

        }

        return returnValue;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (isInEditMode()) {
            return;
        }

        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyScrollView, defStyle, 0);
            // Attributes are read by index in R.styleable.MyScrollView order: 0 is the background
            // view id, where 0 means none, and 1 is the scroll factor.
            backgroundViewId = a.getResourceId(0, 0);
            scrollFactor = a.getFloat(1, 2.0f);
            a.recycle();
        }

        setVerticalFadingEdgeEnabled(false);
    }

    /**
     * @param viewId id of view to be used as background view
     */
    public void setBackgroundView(int viewId) {
        // findViewById searches this view's own hierarchy, so the id must belong to this view or a
        // descendant.
        backgroundView = findViewById(viewId);
    }

    /**
     * @param v used as background view
     */
    public void setBackgroundView(View v) {
        backgroundView = v;
    }

    /**
     * @param scrollFactor factor determining background view's translation speed, default is 2.0f
     */
    public void setScrollFactor(float scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // Reapplies the translation for the current scroll position whenever the bounds
            // change, without waiting for a scroll.
            translateBackgroundView(getScrollY());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The id from XML is looked up again on each attach, since detaching nulls the view.
        if (backgroundViewId > 0 && null == backgroundView) {
            backgroundView = findViewById(backgroundViewId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Because the reference is dropped here, a view given through a setter is not restored on
        // the next attach; only the XML id is looked up again.
        backgroundView = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        translateBackgroundView(t);
    }

    private void translateBackgroundView(int t) {
        if (null != backgroundView) {
            // Example: scroll position 30 with factor 2.0 gives a translation of 60 pixels; the
            // product is truncated toward zero.
            final int translation = (int) (t * scrollFactor);
            backgroundView.setTranslationY(translation);
        }
    }

    public int getScrollOffet() {
        return computeVerticalScrollOffset();
    }

}
