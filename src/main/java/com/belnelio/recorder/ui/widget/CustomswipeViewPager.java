package com.belnelio.recorder.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.ui.themes.ThemeColors;
import com.belnelio.recorder.utils.AnalyticsTracker;
import com.belnelio.recorder.utils.BitmapUtils;
import com.belnelio.recorder.utils.ErrorLogger;
import com.belnelio.recorder.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * CustomswipeViewPager is a ViewPager which handles the drawing of the background
 * bitmap. It draws the bitmap to the Canvas and when the ViewPager is scrolled it
 * scrolls the underlying background bitmap too.
 */

public class CustomswipeViewPager extends ViewPager {

    private static int baseColor = Color.WHITE;
    private static int darkColor = 0xffaaaaaa;
    private static int addColor = 0x00000000;

    private static int filterColor = baseColor;

    private static int themeColorLight = 0xffffff;
    private static int themeColorDark = 0xaaaaaa;

    /**
     * Computed once when the class loads, from the initial theme values. resetColors later changes
     * themeColorLight and themeColorDark but not this value. For example, 0xffffff - 0xaaaaaa =
     * 0x555555, and dividing by 85 gives a stepSize of 0x010101, one unit per red, green and blue
     * channel.
     */
    private static int colorRange = themeColorLight - themeColorDark;
    private static int alphaDivisor = 85;
    private static int stepSize = (colorRange / alphaDivisor);

    /**
     * Static flags shared by every instance. bitmapLoading suppresses reloads in dispatchDraw
     * until setBitmap clears it.
     */
    public static boolean bitmapLoading = false;
    public static boolean isHiRes = false;

    private boolean swipeable = true;

    private Paint paint;
    private LightingColorFilter colorFilter;
    public WeakReference<Bitmap> bitmapReference;
    private int viewWidth;
    private float overlapWidth;
    private float scrollOffset;
    private float scrollScale;
    private int currentPage;
    private float pageOffset;

    // The custom swiper needs a reference to the actionBar so that it can alert it to update the
    // action bar item.
    private WeakReference<ActionBarView> skybarView;

    // Number of pages the background bitmap is spread over
    private int childCount;
    int actionIndex = 0;
    boolean colorsInitialized = false;
    float dimOffset = 0.f;

    private boolean bitmapNotSet = true;
    private Matrix drawMatrix;
    boolean bitmapDrawn = false;
    boolean reloadAttempted = false;

    /**
     * Constructs a CustomswipeViewPager with a Context and AttributeSet
     * @param context Required by super, context of ui
     * @param attributeSet Required by super
     */
    public CustomswipeViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setHiRes(context);
        resetColors();
    }

    /**
     * Sets whether the display uses the high resolution background.
     */
    private void setHiRes(Context context) {

        // context must be an Activity; any other Context throws ClassCastException.
        if(BitmapUtils.getDisplayType((Activity)context) == -1) {
            isHiRes = true;
        } else {
            isHiRes = false;
        }
    }

    /**
     * If so, swiping is enabled for the pages.
     *
     * @param val a boolean to set swipeable to
     */
    public void setSwipeable(boolean val) {

        swipeable = val;
    }

    public void enableSwipe() {
        swipeable = true;
    }

    public void disableSwipe() {
        swipeable = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Swipes are ignored while recordingState is 2 or swipeable is false.
        if(RecorderApplication.recordingState != 2 && swipeable)
            return super.onTouchEvent(ev);
        else
            return false;

    }


    /**
     * Sets the background image of CustomswipeViewPager by assigning the Bitmap to the
     * new WeakReference mBitmapReference.
     *
     * @param bmp the bitmap you want to set mBitmapReference's bitmap to
     */
    public void setBitmap (Bitmap bmp) {
        bitmapReference = null;
        bitmapReference = new WeakReference<Bitmap>(bmp);
        bitmapNotSet = false;
        if(!isHiRes)
        {
            // Low resolution: reset page and width until the next measure
            currentPage = 0;
            viewWidth = 0;
        }
        updateScale();
        bitmapLoading = false;
    }

    /**
     * Sets skybarView to an ActionBarView.
     *
     * @param actionBarView - view reference to an ActionBarView
     */
    public void setSkybarView(ActionBarView actionBarView) {
        if (actionBarView != null) {
            skybarView = new WeakReference<ActionBarView>(actionBarView);
        }
    }

    /**
     * Reloads the theme colors and resets the paint.
     */
    public void resetColors() {

        if (ThemeColors.isCustomTheme()) {

            themeColorLight = ThemeColors.getThemeColorLight();
            themeColorDark = ThemeColors.getThemeColorDark();
        } else {

            themeColorLight = 0xffffff;
            themeColorDark = 0xaaaaaa;
        }

        paint = null;
        colorFilter = null;
        colorsInitialized = false;
    }

    public void refresh() {
        resetColors();
        invalidate();
    }

    /**
     * Stores the measured width and updates the scroll scale of the background.
     *
     * @param widthMeasureSpec this CustomswipeViewPager's width attribute
     * @param heightMeasureSpec this CustomswipeViewPager's height attribute
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When we know CustomswipeViewPager's dimensions, call an update to the scale!
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // Every measure resets childCount to 2, so a value from setChildCount lasts only until the
        // next onMeasure.
        childCount = 2;

        updateScale();
    }

    /**
     * This draw method frequently updates as the ViewPager scrolls, providing a parallax effect.
     *
     * @param canvas canvas from super
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        bitmapDrawn = false;

        if(!colorsInitialized) {

            // Captured only on the first draw after resetColors, from the page shown then. It is
            // subtracted from every later scroll offset.
            dimOffset = currentPage * viewWidth;
            // Only the dark theme gets a filter here. The light and custom themes replace it on
            // every draw below, using filterColor from onPageScrolled.
            paint = new Paint();
            if (ThemeColors.isDarkTheme()) {
                colorFilter = new LightingColorFilter(darkColor, addColor);
                paint.setColorFilter(colorFilter);
            }
            colorsInitialized = true;
        }
        if (ThemeColors.isLightTheme() || ThemeColors.isCustomTheme()) {
            colorFilter = new LightingColorFilter(filterColor, addColor);
            paint.setColorFilter(colorFilter);
        }

        if(bitmapReference != null) {

            if(bitmapReference.get() != null) {

                if (drawMatrix == null) {
                    drawMatrix = new Matrix();
                } else {
                    drawMatrix.reset();
                }

                // Parallax offset of the background
                scrollOffset = (currentPage + pageOffset) * scrollScale;
                // The vertical shift is actionIndex in pixels.
                drawMatrix.postTranslate(scrollOffset - dimOffset, actionIndex);

                // Only draw bitmaps that have not been recycled
                if(!bitmapReference.get().isRecycled()) {

                    // Draw the bitmap with the updated scroll offset
                    canvas.drawBitmap(bitmapReference.get(), drawMatrix, paint);
                    bitmapDrawn = true;

                    if (reloadAttempted) {
                        reloadAttempted = false;
                    }
                } else {

                    Logger.debug("mBitmapReference.get is recycled");
                    ErrorLogger.logError(new NullPointerException("mBitmapReference.get is recycled"));
                }

            } else {

                Logger.debug("mBitmapReference.get is null");
                ErrorLogger.logError(new NullPointerException("mBitmapReference.get is null in dispatchDraw"));
            }

        }

        if(!bitmapDrawn) {

            canvas.drawColor(Color.WHITE);

            // At most one reload happens until a bitmap draws again and clears reloadAttempted. No
            // reload happens while a load is in progress or before setBitmap was ever called.
            if(!reloadAttempted && !bitmapLoading && !bitmapNotSet)
            {
                Logger.debug("mBitmapReference.get did not work out so reloading");
                ErrorLogger.logError(new NullPointerException("Reloading image dynamically"));
                reloadAttempted = true;
                BitmapUtils.reload((Activity)getContext());
            }

        }

        // The background is drawn before the children, so the pages paint over it.
        super.dispatchDraw(canvas);
    }


    public void setActionIndex(int index) {

        if(actionIndex != index) {
            actionIndex = index;
            invalidate();
        }
    }

    /**
     * Recomputes how far the background bitmap moves per page from the
     * bitmap width, the view width and the number of pages.
     */
    public void updateScale() {

        if(bitmapReference != null && bitmapReference.get() != null) {

            // This is integer division, and childCount must be at least 2, since 1 throws
            // ArithmeticException. For example, a 1600 wide bitmap, a 1080 wide view and two pages
            // give an overlapWidth of 520 and a scrollScale of 560, or 561 at low resolution.
            overlapWidth = (bitmapReference.get().getWidth() - viewWidth)
                    / (childCount - 1);
            scrollScale = ((float) viewWidth - overlapWidth);
            // Low resolution backgrounds scroll one extra pixel per page
            if(!isHiRes) {
                scrollScale ++;
            }
            invalidate();
        }
    }

    // Removes the bitmap and view references so they can be garbage collected.
    public void resetState() {

        final CustomswipeViewPager temp = this;
        // Installs a new ScrollPageListener bound to this pager, replacing any earlier listener.
        setOnPageChangeListener(new ScrollPageListener(temp));

        if(bitmapReference != null) { // The bitmap is cleared but not recycled
            bitmapReference.clear();
            bitmapReference = null;
        }
        if(skybarView != null) {
            skybarView.clear();
            skybarView = null;
        }
        // bitmapNotSet stays false, so the next draw without a bitmap requests one reload.
        viewWidth = 0;
        overlapWidth = 0;
        scrollOffset = 0;
        scrollScale = 0;
        currentPage = 0;
        pageOffset = 0;
        drawMatrix = null;
    }

    /**
     * Stores the scroll position and, for the light and custom themes, updates
     * the color filter applied to the background.
     *
     * @param pos page position
     * @param positionOffset page position offset, the color filter depends on this value
     * @param positionOffsetPixels passed on to super
     */
    @Override
    protected void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

        currentPage = pos;
        pageOffset = positionOffset;

        if(ThemeColors.isLightTheme() || ThemeColors.isCustomTheme()) {
            // At rest on page 1 the filter is fully dimmed: 0xffffffff - 0x555555 = 0xffaaaaaa.
            if (pos == 1 && positionOffset == 0) {

                filterColor = baseColor - (stepSize * alphaDivisor);

            } else {

                // The offset is cut into whole steps out of 85. At 0.5 that gives 42 steps, so
                // 0xffffffff - 0x2a2a2a = 0xffd5d5d5.
                filterColor = baseColor - ((int) (positionOffset * 85) * stepSize);

            }
        }
        super.onPageScrolled(pos, positionOffset, positionOffsetPixels);
    }


    /**
     * Selects the given item in the action bar and tracks the selection.
     *
     * @param index actionbar index
     */
    public void selectActionbarItem(int index) {

        // Does nothing, not even tracking, once the action bar reference is cleared or its view
        // collected.
        if(skybarView != null && skybarView.get() != null) {
            skybarView.get().setCurrentActionbaritem(index);
            AnalyticsTracker.trackActionbarItem(getContext(), index);
        }
    }

    public void setChildCount(int val) {

        childCount = val;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(RecorderApplication.recordingState != 2 && swipeable) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    public WeakReference<Bitmap> getmBitmapReference() {

        return bitmapReference;
    }
}
