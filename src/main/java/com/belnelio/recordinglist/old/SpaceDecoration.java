/*
 * Item decoration that pads each RecyclerView item. Left and right are applied to every item, top
 * only above adapter position 0, and bottom to every item except the last. Gaps between rows
 * therefore equal bottom, and nothing is added after the final row.
 */
package com.belnelio.recordinglist.old;

import android.graphics.Rect;
import android.support.annotation.Dimension;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnelio.lib_utils.helper.MeasurementUtils;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

  private int left;
  private int top;
  private int right;
  private int bottom;

  /**
   * Values are taken as pixels, unlike create, and the argument order here is left, right, top,
   * bottom.
   */
  public SpaceDecoration(int left, int  right, int top, int bottom) {
    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  public SpaceDecoration() {
  }

  /**
   * Arguments are in dp, in left, top, right, bottom order, and are converted to pixels once here.
   */
  public static SpaceDecoration create(@Dimension int left, @Dimension int top, @Dimension int right, @Dimension int bottom) {
    SpaceDecoration item = new SpaceDecoration();
    item.left = MeasurementUtils.dpToPx(left);
    item.top = MeasurementUtils.dpToPx(top);
    item.right = MeasurementUtils.dpToPx(right);
    item.bottom = MeasurementUtils.dpToPx(bottom);
    return item;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view,
                             RecyclerView parent, RecyclerView.State state) {
    outRect.left = left;
    outRect.right = right;
    int itemCount = parent.getAdapter()!=null? parent.getAdapter().getItemCount(): 0;
    // Example: with 5 items, positions 0 to 3 get the bottom gap and position 4 does not. With no
    // adapter, itemCount is 0, so a view reporting NO_POSITION (-1) also gets no bottom gap.
    if (parent.getChildAdapterPosition(view) != itemCount-1) {
      outRect.bottom = bottom;
    }
    if (parent.getChildAdapterPosition(view) == 0) {
      outRect.top = top;
    }
  }
}
