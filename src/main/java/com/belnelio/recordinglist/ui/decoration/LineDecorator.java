/*
 * Draws one vertical line down the horizontal centre of a RecyclerView, beneath the items, when
 * enabled. obtain returns one shared instance and overwrites its paint on each call, so every list
 * using it shares the latest stroke, colour and on/off state.
 */
package com.belnelio.recordinglist.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.support.v7.widget.RecyclerView;

import com.belnelio.lib_utils.helper.MeasurementUtils;

public class LineDecorator extends RecyclerView.ItemDecoration {

  private static final LineDecorator instance = new LineDecorator();

  /**
   * Starts off, so nothing is drawn until enable() is called.
   */
  private boolean drawEnabled = false;

  private Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

  public static LineDecorator obtain(@Dimension int strokeWidthpx, @ColorInt int color) {
    instance.p.setStrokeWidth(MeasurementUtils.dpToPx(strokeWidthpx));
    instance.p.setColor(color);
    return instance;
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    if (drawEnabled) {
      // Drawn in onDraw before the items, so item views paint over the line.
      c.drawLine(parent.getWidth() / 2, 0, parent.getWidth() / 2, parent.getHeight(), p);
    }
    super.onDraw(c, parent, state);
  }

  public LineDecorator enable() {
    this.drawEnabled = true;
    return this;
  }

  public LineDecorator disable() {
    this.drawEnabled = false;
    return this;
  }
}
