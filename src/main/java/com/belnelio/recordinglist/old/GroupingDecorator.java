/*
 * RecyclerView decoration that splits a linear list into named groups. getItemOffsets leaves a gap
 * above each item that the Callback marks as a group start, and onDrawOver paints one shared
 * header view into that gap. The header layout is inflated at the first draw and reused, and it is
 * measured and laid out again before each label is drawn. With sticky set, a header cannot be
 * drawn above the list's top edge, so the first visible group's label stays at the top while its
 * rows scroll beneath.
 */
package com.belnelio.recordinglist.old;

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

	private static final String TAG = GroupingDecorator.class.getSimpleName();
	private final Callback callback;
	@DimenRes
	private final int headerSpacing;
	private final boolean sticky;
	private View headerView;
	private TextView headerText;

	public GroupingDecorator(@DimenRes int headerSpacing, boolean sticky, Callback callback) {
		this.callback = callback;
		this.headerSpacing = headerSpacing;
		this.sticky = sticky;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// For a view being removed this can be RecyclerView.NO_POSITION (-1), which is passed to
		// the Callback unchanged.
		int position = parent.getChildAdapterPosition(view);
		// Any layout manager that is not a LinearLayoutManager or a subclass of it makes this
		// throw on the first offset query.
		if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
			throw new UnsupportedOperationException("Doesnot support sticky header for GridLayoutManager..Use Linear Layout Manager");
		}
		if (callback.isGroupStart(position)) {
			outRect.top = MeasurementUtils.dpToPx(headerSpacing);
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		try {
			// Inflated once, at the first draw; measured again before each header is drawn.
			if (headerView == null) {
				inflateHeader(parent);
				headerText = headerView.findViewById(R.id.groupingText);
				measureAndLayout(headerView, parent);
			}
			// Starts empty, so the first visible child draws a header unless its group name is
			// also empty and it is not a group start.
			String previousGroup = "";
			for (int i = 0; i < parent.getChildCount(); i++) {
				final View child = parent.getChildAt(i);
				final int position = parent.getChildAdapterPosition(child);
				String group = callback.getGroupName(position);
				headerText.setText(group);
				// A header is drawn above the first visible child of each group and again at any
				// position the Callback flags as a start. Example: visible children in groups A,
				// A, B draw headers above the first A and above the B, and the B header sits in
				// the gap that getItemOffsets reserved.
				if (!previousGroup.equals(group) || callback.isGroupStart(position)) {
					measureAndLayout(headerView, parent);
					drawHeader(c, parent, child, headerView);
					previousGroup = group;
				}
			}
		} catch (Exception e) {
			// A failure is only printed, so the list still draws that frame, without the remaining
			// headers.
			e.printStackTrace();
		}
	}

	private void drawHeader(Canvas c, RecyclerView parent, View child, View headerView) {
		c.save();
		if (sticky) {
			// The header is centred horizontally: for a 1080px list and a 300px header, x = 540 -
			// 150 = 390. Vertically it sits directly above the child, with y clamped to 0 so it
			// stays inside the top edge.
			c.translate(parent.getWidth() / 2 - headerView.getWidth() / 2, Math.max(0, child.getTop() - headerView.getHeight()));
		} else {
			// Here y is not clamped, so the header scrolls away with its child once the child's
			// top is less than one header height from the edge.
			c.translate(parent.getWidth() / 2 - headerView.getWidth() / 2, child.getTop() - headerView.getHeight());
		}
		headerView.draw(c);
		c.restore();
	}

	/**
	 * The header is laid out at its own origin (0,0), and drawHeader supplies the on-screen
	 * position by translating the canvas.
	 */
	private void measureAndLayout(View headerView, RecyclerView parent) {
		if (headerView.getLayoutParams() == null) {
			headerView.setLayoutParams(new ViewGroup
																 .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
																							 ViewGroup.LayoutParams.WRAP_CONTENT
				));
		}
		// Parent specs are the list's width (exact) and height (unspecified). With WRAP_CONTENT,
		// getChildMeasureSpec lets the header be at most the width minus horizontal padding and
		// leaves its height unbounded.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(
				parent.getWidth(), View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(
				parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
		int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
																											 parent.getPaddingLeft() + parent.getPaddingRight(),
																											 headerView.getLayoutParams().width);
		int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
																												parent.getPaddingTop() + parent.getPaddingBottom(),
																												headerView.getLayoutParams().height);
		headerView.measure(childWidthSpec, childHeightSpec);
		headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
	}

	private void inflateHeader(RecyclerView parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// attachToRoot is false: parent only supplies layout parameters, and the header is never
		// added to the RecyclerView, only drawn onto its canvas.
		headerView = inflater.inflate(R.layout.item_grouping_header, parent, false);
	}

	/**
	 * Supplies the grouping for each adapter position. isGroupStart is queried during offset
	 * calculation and drawing, and getGroupName for every visible child on every frame.
	 */
	public interface Callback {
		boolean isGroupStart(int position);

		String getGroupName(int position);
	}
}
