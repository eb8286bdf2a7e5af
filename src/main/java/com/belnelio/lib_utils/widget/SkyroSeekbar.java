/*
 * Shows colored rectangles for highlight and note ranges on a seek bar's progress track. Setup
 * puts an inset SchedulableDrawable into the highlight_notes layer of the progress LayerDrawable,
 * then applies the thumb tint and both colors and adds vertical padding. The view's setters pass
 * ranges, colors and max on to the drawable. The drawable paints every rectangle once into a
 * canvas-sized bitmap and reuses it until a bounds, range or color change or a detach from the
 * window recycles it, and the next draw rebuilds it.
 */
package com.belnelio.lib_utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.Log;

import com.belnelio.lib_utils.R;
import com.belnelio.lib_utils.helper.MeasurementUtils;

import java.util.ArrayList;
import java.util.List;

public class SkyroSeekbar extends AppCompatSeekBar {

    private final static String LOG_TAG = "SkyroSeekbar";
    /**
     * Created in setupProgressDrawable, so every setter that checks it for null does nothing until
     * that method has run.
     */
    SchedulableDrawable highlightNotesDrawable;
    @ColorInt
    int thumbColor;
    @ColorInt
    int highlightColor;
    @ColorInt
    int notesColor;

    public SkyroSeekbar(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public SkyroSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public SkyroSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {

        // Without attrs the three color fields keep their int default of 0, and that value is what
        // gets applied below.
        if (attrs != null) {
            TypedArray a = null;
            try {
                // Passes 0 as the default style attribute, so the defStyleAttr given to the
                // three-argument constructor has no effect on these colors.
                a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SkyroSeekbar, 0, 0);
                thumbColor = a.getColor(R.styleable.SkyroSeekbar_thumbColor,
                        ContextCompat.getColor(context, R.color.seekbar_thumb_color));
                highlightColor = a.getColor(R.styleable.SkyroSeekbar_highlightColor,
                        ContextCompat.getColor(context, R.color.seekbar_highlight_color));
                notesColor = a.getColor(R.styleable.SkyroSeekbar_notesColor,
                        ContextCompat.getColor(context, R.color.seekbar_notes_color));
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }
        }

        // The drawable must exist before the color setters run, because they skip both the field
        // and the drawable while it is null.
        setupProgressDrawable();
        setThumbTint(thumbColor);
        setNotesColor(notesColor);
        setHighlightColor(highlightColor);

        adjustPadding();
    }

    private void adjustPadding() {
        // Adds the default padding to whatever top and bottom padding is already set, and the int
        // cast truncates fractional pixels; each call grows the padding again, and only init calls
        // it.
        int paddingTop = (int) (getPaddingTop() + getResources().getDimension(R.dimen.seekbar_default_padding));
        int paddingBottom = (int) (getPaddingBottom() + getResources().getDimension(R.dimen.seekbar_default_padding));
        setPadding(getPaddingLeft(), paddingTop, getPaddingRight(), paddingBottom);

    }

    private void setupProgressDrawable() {
        // The cast needs the progress drawable to be a LayerDrawable with a highlight_notes layer;
        // mutate keeps this change from reaching other bars that share the same drawable state.
        LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable().mutate();
        highlightNotesDrawable = new SchedulableDrawable();
        // The 6dp top and bottom insets make the rectangles shorter than the track layer they sit
        // in.
        InsetDrawable insetDrawable = new InsetDrawable(highlightNotesDrawable, 0, MeasurementUtils.dpToPx(6), 0, MeasurementUtils.dpToPx(6));
        progressDrawable.setDrawableByLayerId(R.id.highlight_notes, insetDrawable);
        setProgressDrawable(progressDrawable);
    }

    public void setThumbTint(@ColorInt int color) {
        // Mutating first keeps the filter off other drawables loaded from the same resource;
        // SRC_ATOP recolors only pixels the thumb already covers.
        getThumb()
                .mutate()
                .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * The pairs are copied into the drawable's own list, so later edits to the caller's list are
     * not seen until this is called again.
     */
    public void setHighlightPoints(@NonNull List<Pair<Integer, Integer>> highlightPoints) {
        if (null != highlightNotesDrawable) {
            highlightNotesDrawable.setHighlightPoints(highlightPoints);
        }
    }

    public void setNotesPoints(@NonNull List<Pair<Integer, Integer>> notesPoints) {
        if (null != highlightNotesDrawable) {
            highlightNotesDrawable.setNotesPoints(notesPoints);
        }
    }

    public void setHighlightColor(@ColorInt int highlightColor) {
        if (null != highlightNotesDrawable) {
            this.highlightColor = highlightColor;
            highlightNotesDrawable.setHighlightColor(highlightColor);
        }
    }

    public void setNotesColor(@ColorInt int notesColor) {
        if (null != highlightNotesDrawable) {
            this.notesColor = notesColor;
            highlightNotesDrawable.setNotesColor(notesColor);
        }
    }

    @Override
    public synchronized void setMax(int max) {
        // Mirrors max into the drawable, which draws nothing while its max is -1; a call made
        // before the drawable exists leaves it at -1 until setMax is called again.
        super.setMax(max);

        if (null != highlightNotesDrawable) {
            highlightNotesDrawable.setMax(max);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != highlightNotesDrawable) {
            Log.d(LOG_TAG, "onDetachedFromWindow: Recycling bitmap");
            // Recycling frees the pixel memory; draw sees the recycled bitmap and rebuilds it when
            // the view is drawn again.
            highlightNotesDrawable.invalidateBitmap();
        }
    }

    private static class SchedulableDrawable extends Drawable {

        private final List<Pair<Integer, Integer>> highlightPoints = new ArrayList<>();
        private final List<Pair<Integer, Integer>> notesPoints = new ArrayList<>();
        private Paint highlightPaint;
        private Paint notesPaint;
        /**
         * -1 means no max has been set yet, and draw returns early while it holds.
         */
        private long max = -1L;
        private Bitmap cachedBitmap;

        SchedulableDrawable() {
            initPaints();
        }

        private void initPaints() {
            highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            highlightPaint.setColor(Color.BLUE);
            notesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            notesPaint.setColor(Color.YELLOW);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {

            // Only -1 returns here; 0 or other negative values go on, and computeSegment turns
            // every segment into a zero-width rectangle.
            if (getMax() == -1) {
                return;
            }

            // The bitmap is null before the first draw and recycled after any invalidation; either
            // case rebuilds it before it is drawn.
            if (null == cachedBitmap) {
                renderBitmap(canvas);
            }

            if (cachedBitmap.isRecycled()) {
                renderBitmap(canvas);
            }

            canvas.drawBitmap(cachedBitmap, 0, 0, null);
        }

        private void renderBitmap(@NonNull Canvas canvas) {

            // Sized to the whole canvas and later drawn at its origin, so rectangle positions
            // inside it line up with the canvas directly.
            cachedBitmap = Bitmap.createBitmap(
                    canvas.getWidth(),
                    canvas.getHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas cachedCanvas = new Canvas(cachedBitmap);
            for (int i = 0; i < highlightPoints.size(); i++) {
                drawSegment(cachedCanvas, highlightPoints.get(i), highlightPaint);
            }

            // Notes are drawn after highlights, so where ranges overlap the notes color covers the
            // highlight.
            for (int i = 0; i < notesPoints.size(); i++) {
                drawSegment(cachedCanvas, notesPoints.get(i), notesPaint);
            }
        }

        private void drawSegment(Canvas canvas, Pair<Integer, Integer> segment, Paint paint) {
            Pair<Float, Float> coordinates = computeSegment(segment);
            if (null == coordinates.first || null == coordinates.second) {
                return;
            }

            // Example: max 100, bounds width 400, segment (25, 10) gives startX 100 and endX 140,
            // so a 40px rectangle the full bounds height, shifted down to bounds.top.
            float shapeWidth = coordinates.second - coordinates.first;
            float shapeHeight = getBounds().height();
            canvas.save();
            canvas.translate(coordinates.first, getBounds().top);
            canvas.drawRect(0, 0, shapeWidth, shapeHeight, paint);
            canvas.restore();
        }

        // A segment is (start, length) in units of max; maps it to x coordinates within the bounds.
        private Pair<Float, Float> computeSegment(Pair<Integer, Integer> segment) {
            if (getMax() <= 0 ||
                    null == segment.first ||
                    null == segment.second) {
                return new Pair<>(0f, 0f);
            }

            // Widening to long keeps start times width from overflowing int; the division is
            // integer division before the float conversion, so start 1, width 150, max 100 gives
            // 1.0, not 1.5.
            long start = segment.first;
            long end = segment.second;

            float startX = (start * getBounds().width()) / getMax();
            float endX = ((start + end) * getBounds().width()) / getMax();
            return new Pair<>(startX, endX);
        }

        @Override
        public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
            // The paints change, but the cached bitmap is not recycled, so the new alpha shows
            // only after the next rebuild.
            highlightPaint.setAlpha(alpha);
            notesPaint.setAlpha(alpha);
        }

        /**
         * Color filters are ignored; output uses only the two paints' colors.
         */
        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.OPAQUE;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // New bounds change the bitmap size and every rectangle position, so the cached image
            // must be redrawn.
            invalidateBitmap();
        }

        long getMax() {
            return max;
        }

        SchedulableDrawable setMax(long max) {
            this.max = max;
            return this;
        }

        SchedulableDrawable setHighlightPoints(List<Pair<Integer, Integer>> highlightPoints) {

            // A null list is ignored and keeps the old points; a non-null list replaces them
            // completely, and an empty list clears them.
            if (null != highlightPoints) {
                this.highlightPoints.clear();
                this.highlightPoints.addAll(highlightPoints);
                invalidateBitmap();
            }

            return this;
        }

        private void invalidateBitmap() {
            // The bitmap is recycled rather than set to null, and draw checks isRecycled to
            // rebuild it; invalidateSelf is requested only when a live bitmap existed.
            if (null != cachedBitmap && !cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
                invalidateSelf();
            }
        }

        SchedulableDrawable setNotesPoints(List<Pair<Integer, Integer>> notesPoints) {
            if (null != notesPoints) {
                this.notesPoints.clear();
                this.notesPoints.addAll(notesPoints);
                invalidateBitmap();
            }

            return this;
        }

        void setNotesColor(@ColorInt int notesColor) {
            notesPaint.setColor(notesColor);
            // Recycling forces the next draw to repaint the rectangles with the new paint color.
            invalidateBitmap();
        }

        void setHighlightColor(@ColorInt int highlightColor) {
            highlightPaint.setColor(highlightColor);
            invalidateBitmap();
        }
    }
}
