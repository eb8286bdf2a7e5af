/*
 * Spaces RecyclerView items by giving each a left and right inset, a bottom gap on all but the
 * last item and a top gap only on the first, so gaps are not doubled at the ends of the list.
 * obtain fills one shared static instance with values passed through dpToPx, so each call changes
 * the spacing of every list that uses it.
 */
package com.belnelio.recordinglist.ui.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.annotation.Dimension;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.belnelio.lib_utils.helper.MeasurementUtils;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

  private static SpaceDecoration instance = new SpaceDecoration();

  private int left;
  private int right;
  private int top;
  private int bottom;

  /**
   * The four values end up stored exactly as passed, with no unit conversion.
   */
  public SpaceDecoration(int left, int right, int top, int bottom) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    this.left =  (int) (this.left * (displayMetrics.densityDpi / 160f));

    this.left = left;
    this.right = right;
    this.top = top;
    this.bottom = bottom;
  }

  public SpaceDecoration() {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    this.left =  (int) (left * (displayMetrics.densityDpi / 160f));

  }

  public static SpaceDecoration obtain(@Dimension int left, @Dimension int top, @Dimension int right, @Dimension int bottom) {
    instance.left = MeasurementUtils.dpToPx(left);
    instance.top = MeasurementUtils.dpToPx(top);
    instance.right = MeasurementUtils.dpToPx(right);
    instance.bottom = MeasurementUtils.dpToPx(bottom);
    return instance;
  }


  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    outRect.left = left;
    outRect.right = right;
    // getItemCount() is read on each call, so the last-item check follows the adapter's current
    // size. Example: with bottom 8 and three items, positions 0 and 1 get 8 and position 2 gets 0.
    if(parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1)
      outRect.bottom = bottom;
    if(parent.getChildAdapterPosition(view) == 0)
      outRect.top = top;
  }
}
