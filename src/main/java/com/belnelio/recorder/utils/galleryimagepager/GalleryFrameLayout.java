/*
 * Wraps a zoomable image and decides, for each touch gesture, whether the image keeps the drag or
 * the parent may take it. On ACTION_DOWN it resets the gesture sums and records which bitmap edge
 * is already on screen. Unless the bitmap fits on both sides, it also forbids the parent from
 * intercepting. Each ACTION_MOVE adds to the sums; once a one-finger drag past the touch slop, at
 * least as horizontal as vertical, heads toward an edge already shown, the layout lifts that ban
 * and intercepts. setImageView must be called first, or the edge checks fall back to -1 bounds.
 */
package com.belnelio.recorder.utils.galleryimagepager;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class GalleryFrameLayout extends FrameLayout {

    /**
     * System touch slop scaled to the display, in pixels; the horizontal sum must reach it before
     * the drag is handed over.
     */
    private int touchSlop;
    private ImageViewTouch imageView;
    /**
     * Sums since ACTION_DOWN of each move's distance from the down point, not of step-to-step
     * deltas.
     */
    private float sumAbsDx, sumAbsDy;
    private float downX, downY, moveX, moveY;

    /**
     * Signed sum of the same distances; its sign gives the drag direction.
     */
    private float sumDx;

    boolean atLeftEdge = false, atRightEdge = false;

    /**
     * Returned by onTouchEvent: true from ACTION_DOWN on, false once the drag has been handed to
     * the parent.
     */
    private boolean touchHandled = false;

    public GalleryFrameLayout(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public GalleryFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public GalleryFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }


    public void setImageView(ImageViewTouch imageView) {
        this.imageView = imageView;
    }

    private int getImageLeft() {
        if (imageView != null) {
            RectF rectF = imageView.getBitmapRect();
            return (int) rectF.left;
        }
        // Without an image view the bound is -1, so isImageAtLeftEdge reports false; the same -1
        // from getImageRight is never above the width, so isImageAtRightEdge reports true.
        return -1;
    }


    private int getImageRight() {
        if (imageView != null) {
            RectF rectF = imageView.getBitmapRect();
            return (int) rectF.right;
        }
        return -1;
    }

    private boolean isImageAtLeftEdge() {
        int left = getImageLeft();
        // The left side counts as shown when the bitmap's left bound is 0 or more, e.g. 0 or 12,
        // but not -40 after zooming in.
        return left >= 0;
    }

    private boolean isImageAtRightEdge() {
        int right = getImageRight();
        int width = getWidth();
        return right <= width;
    }

    private void handleDown(MotionEvent ev) {

        sumAbsDx = sumAbsDy = sumDx = 0f;

        downX = ev.getX();
        downY = ev.getY();

        atLeftEdge = atRightEdge = false;
    }


    private void handleMove(MotionEvent ev) {

        moveX = ev.getX();
        moveY = ev.getY();

        // Example: down at x=100 and moves at 105 and 110 give sumAbsDx 5 + 10 = 15 and sumDx 15,
        // so the sums grow faster than the finger travels.
        sumAbsDx += Math.abs(moveX - downX);
        sumAbsDy += Math.abs(moveY - downY);

        sumDx += (moveX - downX);
    }

    private void updateEdgeState() {

        // Only one flag is set: when the bitmap fits on both sides, atLeftEdge wins and
        // atRightEdge stays false.
        if (isImageAtLeftEdge()) {
            atLeftEdge = true;
        } else if (isImageAtRightEdge()) {
            atRightEdge = true;
        }
    }

    private boolean hasExceededTouchSlop() {
        return sumAbsDx >= touchSlop;
    }

    private boolean isHorizontalDominant() {
        return sumAbsDx >= sumAbsDy;
    }

    private boolean isSwipingRight() {
        return sumDx > 0;
    }

    private boolean isSwipingLeft() {
        return sumDx < 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                updateEdgeState();

                touchHandled = true;

                // Keep the parent from intercepting unless the image fits on both sides.
                if (!isImageAtLeftEdge() || !isImageAtRightEdge()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(ev);

                // Stay out unless the drag began at an edge, has passed the slop and heads toward
                // that edge: rightward at the left edge, leftward at the right edge.
                if (!(atLeftEdge || atRightEdge) || !hasExceededTouchSlop()
                        || (atLeftEdge && !isSwipingRight()) || atRightEdge && !isSwipingLeft()) {
                    break;
                }

                if (isHorizontalDominant()) {
                    // Only single-finger drags are handed over, so pinch zooms stay with the image
                    // view.
                    if (ev.getPointerCount() == 1) {
                        // Clearing the ban lets the parent intercept later moves, and returning
                        // true takes the rest of the gesture from the image view.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        touchHandled = false;
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claims events the image view leaves unhandled from ACTION_DOWN on, and stops claiming
        // them after the hand-over.
        return touchHandled;
    }
}
