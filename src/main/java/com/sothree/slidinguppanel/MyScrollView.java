/*
 * A ScrollView that moves a separately chosen background view vertically by a multiple of its own
 * scroll position, and that decides which touch gestures it takes from its children. The
 * background view comes from a layout attribute id looked up on attach, or from the setters.
 * onScrollChanged and onLayout both feed the scroll position through updateBackgroundTranslation.
 * onInterceptTouchEvent tracks the per-event vertical delta plus travel since the last down, and
 * takes mostly vertical drags except a downward pull while already at the top.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView
{

    private int backgroundViewId;
    private View backgroundView;

    /**
     * Multiplier applied to scrollY; with the default 2, a scrollY of 30 moves the background by
     * 60 pixels.
     */
    private float scrollFactor = 2;
    private int touchSlop;
    /**
     * Absolute travel summed over every move since the last ACTION_DOWN, so back-and-forth motion
     * keeps adding up.
     */
    private float horizontalDistance;
    private float verticalDistance;
    private float lastTouchX;
    private float lastTouchY;

    float initialOffset = 0;
    /**
     * -999 marks that no Y has been recorded yet; a real coordinate of exactly -999 would be read
     * the same way.
     */
    float previousY = -999;
    float restingOffset = 0;
    float currentY = -999;
    /**
     * Positive when the finger moved down since the previous event, negative when it moved up.
     */
    float deltaY = 0;


    public MyScrollView(Context context) {
        super(context);
        initAttributes(context, null, 0);

        // disable fading edges
        this.setFadingEdgeLength(0);

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);

        // disable fading edges
        this.setFadingEdgeLength(0);

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);

        // disable fading edges
        this.setFadingEdgeLength(0);

        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean returnMe = false;

        // The first event ever seeds previousY, so it yields a delta of 0.
        if(previousY==-999)
            previousY = ev.getY();

        if (currentY == -999) {
            currentY = previousY;
        }
        else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A new gesture restarts the delta so movement from the previous gesture doesn't carry
            // over.
            previousY = ev.getY();
            currentY = previousY;
            deltaY = 0;
        }
        else
        {
            // Example: previous 100, current 112 gives deltaY 12, a downward pull.
            currentY = ev.getY();
            deltaY = currentY - previousY;
            previousY = currentY;
        }

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // Remember location of down touch
                // ACTION_DOWN always refers to pointer index 0.
                verticalDistance = 0;
                horizontalDistance = 0;
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                // Passing the down to ScrollView lets its own drag tracking start from this point.
                returnMe = super.onInterceptTouchEvent(ev);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = ev.getX();
                final float y = ev.getY();

                horizontalDistance += Math.abs(x - lastTouchX);
                verticalDistance += Math.abs(y - lastTouchY);
                lastTouchX = x;
                lastTouchY = y;

                // Intercept mostly vertical drags, except pulling down while already at the top
                if(horizontalDistance >= touchSlop || verticalDistance >= touchSlop) {
                    // With touchSlop 8, horizontal 3 and vertical 10 counts as vertical. At offset
                    // 0 a last delta of 4 is left to the children, while -4 is intercepted.
                    if (horizontalDistance < verticalDistance && (computeVerticalScrollOffset() != 0 || deltaY <= 0)) {
                        returnMe = true;
                        break;
                    }
                }
                // Below the slop, or when mostly horizontal, false keeps the move with the
                // children.
                break;
            }

            // Up, cancel and other actions go to ScrollView unless the last delta was downward at
            // the top.
            default: {

                // Don't intercept when pulling down while at the top
                if(computeVerticalScrollOffset()==0&&deltaY > 0)
                    break;

                returnMe = super.onInterceptTouchEvent(ev);
                break;
            }
        }
        return returnMe;
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        if(!isInEditMode())
        {
            if(attrs!=null)
            {
                // Without attrs, or in edit mode, the defaults stay: id 0 and factor 2.
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyScrollView, defStyle, 0);

                // 0 means no background view; onAttachedToWindow only looks up ids above 0.
                backgroundViewId = a.getResourceId(R.styleable.MyScrollView_backgroundView, 0);
                scrollFactor = a.getFloat(R.styleable.MyScrollView_scrollFactor, 2);

                a.recycle();
            }

            setVerticalFadingEdgeEnabled(false);

        }
    }

    public void setBackgroundView(int resId)
    {
        // findViewById searches this view's own subtree, so the id must belong to it or a
        // descendant.
        backgroundView = findViewById(resId);
    }

    public void setBackgroundView(View view)
    {
        backgroundView = view;
    }

    public void setScrollFactor(float factor)
    {
        scrollFactor = factor;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if(changed)
        {
            // Reapplies the translation after a size or position change so it matches the current
            // scroll.
            updateBackgroundTranslation(getScrollY());
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Detaching nulls the view, so each attach looks the id up again.
        if(backgroundViewId>0&&backgroundView==null)
        {
            backgroundView = findViewById(backgroundViewId);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        backgroundView = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {

        super.onScrollChanged(l, t, oldl, oldt);
        updateBackgroundTranslation(t);

    }

    private void updateBackgroundTranslation(int scrollY)
    {
        if(backgroundView!=null)
        {
            // The cast truncates: scrollY 5 with factor 0.5 gives 2.5, applied as 2.
            int transY = (int)(scrollY*scrollFactor);
            backgroundView.setTranslationY(transY);
        }
    }

    /**
     * Same offset the interception logic uses to test for being at the top.
     */
    public int getScrollOffet(){
        return computeVerticalScrollOffset();
    }

}
