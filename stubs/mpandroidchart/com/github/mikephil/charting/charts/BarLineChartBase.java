// Stand-in for com.github.mikephil.charting.charts.BarLineChartBase (MPAndroidChart 3, not served): a chart with two value
// axes and view-port offsets that maps entries into its content area.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mDrawGridBackground = false;
    protected boolean mAutoScaleMinMaxEnabled = false;
    private float[] mOffsets = null;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    /**
     * The drag, scale and pinch flags are only stored: this stub handles no touches, while the
     * library pans and zooms the chart with them.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMaxEnabled = enabled;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** The area the values are drawn in: the view less its offsets (15dp on each side unless set). */
    protected RectF contentRect() {
        // The offsets default to a fixed 15dp per side, while the library also sizes them from the
        // axis labels and the legend.
        float d = 15f * getResources().getDisplayMetrics().density;
        float[] o = mOffsets != null ? mOffsets : new float[]{d, d, d, d};
        return new RectF(o[0], o[1], getWidth() - o[2], getHeight() - o[3]);
    }

    /** The left axis range: its minimum if one was set, else the data's, and its top space above the data's maximum. */
    protected float[] yRange() {
        float min = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float max = Math.max(mData.getYMax(), min);
        float range = Math.max(max - min, 1e-6f);
        return new float[]{min, max + range * mAxisLeft.getSpaceTop() / 100f};
    }

    protected float toPixelY(RectF content, float[] yRange, float y) {
        float fraction = (y - yRange[0]) / Math.max(yRange[1] - yRange[0], 1e-6f);
        return content.bottom - Math.max(0f, Math.min(1f, fraction)) * content.height();
    }

    protected float toPixelX(RectF content, float x, float halfStep) {
        float xMin = mData.getXMin() - halfStep, xMax = mData.getXMax() + halfStep;
        float fraction = xMax > xMin ? (x - xMin) / (xMax - xMin) : 0.5f;
        return content.left + fraction * content.width();
    }

    @Override
    protected abstract void drawData(Canvas canvas);
}
