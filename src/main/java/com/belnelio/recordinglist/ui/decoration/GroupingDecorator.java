/*
 * Draws group header labels over a RecyclerView whose layout manager is a LinearLayoutManager,
 * using a Callback to learn which adapter positions are headers and what each position's group is
 * called. getItemOffsets reserves space above header positions, and onDrawOver draws a header
 * centred just above any visible child whose group name differs from the last header drawn or
 * which is a header position. A single header view is shared by every group and measured again
 * before each draw. When pinHeader is set, the header's vertical offset is clamped at zero so it
 * cannot scroll above the top edge.
 */
package com.belnelio.recordinglist.ui.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnelio.lib_utils.helper.MeasurementUtils;
import com.belnelio.recordinglist.R;

public class GroupingDecorator extends RecyclerView.ItemDecoration {

  private static final String tag = GroupingDecorator.class.getSimpleName();

  /**
   * Use this to convey what each position means and what header text it should show
   */
  private final Callback callback;

  /**
   * Determines if header should remain pinned to top
   */
  private final boolean pinHeader;

  /**
   * Item offset from top for header positions
   */
  @DimenRes private final int headerTopOffsetRes;

  /**
   * Null until the first draw, then reused for every header on every frame.
   */
  private View header;

  /**
   * Its text is overwritten for each visible child before the draw check.
   */
  private TextView headerText;

  public GroupingDecorator(int headerTopOffsetRes, boolean pinHeader, Callback callback) {
    this.callback = callback;
    this.headerTopOffsetRes = headerTopOffsetRes;
    this.pinHeader = pinHeader;
  }

  @Override
  public void getItemOffsets(Rect outRect, View child, RecyclerView parent,
                             RecyclerView.State state) {
    super.getItemOffsets(outRect, child, parent, state);
    // This can be NO_POSITION (-1) for a view whose position is unknown, and that value is still
    // passed to the callback.
    int position = parent.getChildAdapterPosition(child);

    if (parent.getLayoutManager() instanceof LinearLayoutManager) {
      if (callback.isHeaderPosition(position)) {
        // Non-header positions keep the zero offsets set by super, so only headers get a top gap.
        outRect.top = MeasurementUtils.dpToPx(headerTopOffsetRes);
      }
    } else {
      // Any layout manager that is not a LinearLayoutManager or a subclass of one throws here on
      // every offset pass.
      throw new UnsupportedOperationException(
              "Doesnot support sticky header for GridLayoutManager..Use Linear Layout Manager");
    }
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
    super.onDrawOver(c, parent, state);
    try {

      // One header view is inflated on the first draw, then reused for every group and measured
      // again before each header is drawn.
      if (header == null) {
        inflateHeader(parent);
        headerText = (TextView) header.findViewById(R.id.groupingText);
        layoutHeader(header, parent);
      }

      // Holds the group name of the last header drawn in this pass, so the header is drawn once
      // per run of children with the same group.
      String previousHeaderName = "";
      for (int i = 0; i < parent.getChildCount(); i++) {
        View thisView = parent.getChildAt(i);
        int position = parent.getChildAdapterPosition(thisView);

        String headerName = callback.getGroupName(position);
        headerText.setText(headerName);
        if (!previousHeaderName.equals(headerName) || callback.isHeaderPosition(position)) {
          // Measuring again after setText lets the header's width fit the new text, which the
          // centring in drawHeader relies on.
          layoutHeader(header, parent);
          drawHeader(c, parent, thisView, header);
          previousHeaderName = headerName;
        }
      }
    } catch (Exception e) {
      // An exception from the callback or from drawing is printed, and the remaining headers for
      // this frame are skipped.
      e.printStackTrace();
    }

  }

  /**
   * Moves the canvas so the header is horizontally centred with its bottom edge at the child's
   * top, then draws it; save and restore keep the move from affecting later drawing. Example:
   * parent width 1080, header width 400, child top 150 and header height 60 give translate(340,
   * 90); with child top 30 the pinned branch uses max(0, -30) = 0.
   */
  private void drawHeader(Canvas canvas, RecyclerView parent, View imageView, View header) {

    canvas.save();
    if (pinHeader)
      canvas.translate(parent.getWidth()/2 - header.getWidth()/2,
              Math.max(0, (imageView).getTop() - header.getHeight()));
    else
      canvas.translate(parent.getWidth()/2 - header.getWidth()/2,
              (imageView).getTop() - header.getHeight());
    header.draw(canvas);
    canvas.restore();
  }

  /**
   * Measures the header with its width capped at the parent's width minus horizontal padding for
   * WRAP_CONTENT and its height not limited by the parent, then lays it out at the origin so draw
   * has a size.
   */
  private void layoutHeader(View header, RecyclerView parent) {
    // Fallback so that getChildMeasureSpec below has width and height values to read.
    if (header.getLayoutParams() == null) {
      header.setLayoutParams(
              new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
    int heightSpec;
    heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(),
            View.MeasureSpec.UNSPECIFIED);

    int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
            parent.getPaddingLeft() + parent.getPaddingRight(), header.getLayoutParams().width);
    int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
            parent.getPaddingTop() + parent.getPaddingBottom(), header.getLayoutParams().height);

    header.measure(childWidth, childHeight);
    header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
  }

  private void inflateHeader(RecyclerView parent) {
    // Inflating against parent with attachToRoot false gives the header layout params without
    // adding it to the RecyclerView, so it is only ever drawn by hand.
    header = LayoutInflater.from(parent.getContext())
                           .inflate(R.layout.item_grouping_header, parent, false);
  }

  /**
   * Both methods receive adapter positions exactly as read in this class, which can include
   * NO_POSITION.
   */
  public interface Callback {
    boolean isHeaderPosition(int position);

    String getGroupName(int position);
  }
}
