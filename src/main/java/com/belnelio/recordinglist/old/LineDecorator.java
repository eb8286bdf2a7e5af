/*
 * Draws one vertical line down the horizontal centre of a RecyclerView, beneath the items, using
 * the stroke width and colour given to create.
 */
package com.belnelio.recordinglist.old;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.v7.widget.RecyclerView;

import com.belnelio.lib_utils.helper.MeasurementUtils;

public class LineDecorator extends RecyclerView.ItemDecoration {

	private boolean enabled = false;

	private Paint paint;

	public LineDecorator() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public static LineDecorator create(@Dimension int width, @ColorInt int color) {
		LineDecorator item = new LineDecorator();
		// The width is taken in dp and converted to pixels. An instance made with the plain
		// constructor keeps Paint's default hairline width and black colour.
		item.paint.setStrokeWidth(MeasurementUtils.dpToPx(width));
		item.paint.setColor(color);
		return item;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Nothing is drawn while there is no adapter or it has no items, so an empty list shows no
		// line.
		if(parent.getAdapter()==null||parent.getAdapter().getItemCount()==0){
			return;
		}
		c.drawLine(parent.getWidth()/2,0.0F,parent.getWidth()/2,parent.getHeight(),paint);
	}
}
