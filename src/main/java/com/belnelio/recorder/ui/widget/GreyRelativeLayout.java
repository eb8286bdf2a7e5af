/*
 * Before its children are drawn, this layout paints a caller-supplied bitmap under them through a
 * lighting filter that darkens every colour channel. setBitmap holds the bitmap only by a weak
 * reference, so the view does not keep it alive. If the bitmap has been collected, dispatchDraw
 * reports the loss and draws only the children.
 */
package com.belnelio.recorder.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belnelio.recorder.utils.ExceptionUtils;

import java.lang.ref.WeakReference;

public class GreyRelativeLayout extends RelativeLayout {

    /**
     * Per-channel multiplier for the filter: each channel is scaled by 0xaa/0xff, so a white
     * channel of 255 becomes 170. addColor is never assigned here, so it stays 0 and adds nothing.
     */
    private static int greyColor = 0xffaaaaaa;
    private static int noColor = 0xffffffff;
    private static int addColor;
    public WeakReference<Bitmap> bitmapReference;
    private Matrix matrix;
    private LightingColorFilter colorFilter;
    private Paint paint;
    private boolean paintInitialized = false;

    public GreyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        bitmapReference = new WeakReference<Bitmap>(bitmap);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!paintInitialized) {
            paint = new Paint();
            paintInitialized = true;
        }
        // The filter is rebuilt from the static colours on every draw pass.
        colorFilter = new LightingColorFilter(greyColor, addColor);
        paint.setColorFilter(colorFilter);
        if (bitmapReference != null) {
            if (bitmapReference.get() != null) {
                if (matrix == null) {
                    // The matrix is created once and left as identity, so the bitmap is drawn at
                    // the layout's top-left corner at its own pixel size.
                    matrix = new Matrix();
                }
                // Drawing a recycled bitmap throws, so a recycled bitmap is skipped without any
                // report.
                if (!bitmapReference.get().isRecycled()) {
                    canvas.drawBitmap(bitmapReference.get(), matrix, paint);
                }
            } else {
                ExceptionUtils.reportException(new NullPointerException("mBitmapReference.get is null in dispatchDraw"));
            }
        }
        // Calling super after the bitmap is drawn puts the children on top of it.
        super.dispatchDraw(canvas);
    }
}
