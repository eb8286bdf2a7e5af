package com.belnelio.lib_utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.belnelio.lib_utils.helper.MeasurementUtils;

/**
 * Draws a filled pie wedge whose angle follows a percentage.
 */
public class CircularProgressView extends View {
	private RectF rect;
	private Paint paint;

	private int progress = 0;

	public CircularProgressView(Context context) {
		super(context);
		initialize(context);
	}

	public CircularProgressView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public CircularProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	public void initialize(Context context) {
		rect = new RectF();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		// Inset the oval 4dp on every side. It is recomputed on each measure so it follows size
		// changes.
		rect.set(MeasurementUtils.dpToPx(4), MeasurementUtils.dpToPx(4), width - MeasurementUtils.dpToPx(4),
				height - MeasurementUtils.dpToPx(4));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 270 degrees is 12 o'clock in Android's angle system, so the wedge grows clockwise from
		// the top. useCenter true fills a pie slice rather than stroking an arc.
		canvas.drawArc(rect, 270, getSweepAngle(), true, paint);
	}

	/**
	 * Returns the angle in degrees as per the progress
	 *
	 * @return angle in degrees according to the progress
	 */
	public float getSweepAngle() {
		// Sweep is progress times 3.6, so 100 gives 360 degrees and 25 gives 90. The value is not
		// clamped, so 150 asks for 540 degrees.
		return getProgress() * 3.6f;
	}

	/**
	 * Sets the percentage in as a integer port. A value of 15 means 15%.
	 *
	 * @param progress New value of percent to be set.
	 */
	public void setPercent(int progress) {
		// Invalidate so the next draw picks up the new sweep.
		this.progress = progress;
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Sets the progress color
	 *
	 * @param color new color to be used for progress.
	 */
	public void setProgressColor(int color) {
		paint.setColor(color);
		invalidate();
	}
}
