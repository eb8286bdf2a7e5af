// Stand-in for com.github.mikephil.charting.charts.LineChart (MPAndroidChart 3, not served): draws each data set as a
// line through its entries (straight segments), filled below when the set asks for it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    /**
     * Every set becomes straight segments whatever its mode, with no circles or value labels,
     * while the library follows the mode and draws circles and values by default.
     */
    @Override
    protected void drawData(Canvas canvas) {
        RectF content = contentRect();
        float[] yRange = yRange();
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            boolean first = true;
            for (Entry e : set.getValues()) {
                float x = toPixelX(content, e.getX(), 0f), y = toPixelY(content, yRange, e.getY());
                if (first) {
                    line.moveTo(x, y);
                    first = false;
                } else {
                    line.lineTo(x, y);
                }
            }
            mLinePaint.setColor(set.getColor());
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(toPixelX(content, set.getEntryForIndex(set.getEntryCount() - 1).getX(), 0f), content.bottom);
                fill.lineTo(toPixelX(content, set.getEntryForIndex(0).getX(), 0f), content.bottom);
                fill.close();
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setAlpha(85);
                canvas.drawPath(fill, mLinePaint);
                mLinePaint.setAlpha(255);
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(line, mLinePaint);
        }
    }
}
