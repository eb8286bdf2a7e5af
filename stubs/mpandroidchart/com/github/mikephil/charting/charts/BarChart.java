// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart 3, not served): draws each entry as a bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF content = contentRect();
        float[] yRange = yRange();
        // Bars are always 0.85 x units wide (0.425 on each side), and any width set on the BarData
        // is ignored; the real chart takes the width from BarData.getBarWidth, which is 0.85 by
        // default.
        float halfBar = 0.425f;
        float base = toPixelY(content, yRange, Math.max(yRange[0], 0f));
        for (BarDataSet set : mData.getDataSets()) {
            mBarPaint.setColor(set.getColor());
            for (BarEntry e : set.getValues()) {
                float left = toPixelX(content, e.getX() - halfBar, 0.5f);
                float right = toPixelX(content, e.getX() + halfBar, 0.5f);
                float top = toPixelY(content, yRange, e.getY());
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mBarPaint);
            }
        }
    }
}
