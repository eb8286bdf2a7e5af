/*
 * Shows a card with a circular progress indicator and a type label, and switches between two
 * ConstraintSets: the constraints inflated from layout_highlighter, and a reduced set cloned from
 * layout_highlighter_minimal. Construction inflates the layout, finds the views and captures both
 * sets, then starts on the minimal set and invisible. Showing the view applies the minimal set,
 * slides the card in from the end edge, and 500 ms later animates it to the full set. Hiding
 * slides the card out, and 500 ms later animates it back to the minimal set.
 */
package com.belnelio.lib_utils.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.transition.Slide;
import android.support.transition.TransitionManager;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belnelio.lib_utils.R;
import com.belnelio.lib_utils.helper.MeasurementUtils;

/**
 * A view holding the information of a highlights in a recording.
 */
public class HighlighterView extends CardView {
	private static final String TAG = HighlighterView.class.getSimpleName();

	CircularProgressView progressView;
	ConstraintLayout rootLayout;
	TextView typeView;
	private ConstraintSet defaultConstraints;
	private ConstraintSet minimalConstraints;
	private Slide showSlide;
	private Slide hideSlide;
	/**
	 * True while the minimal constraint set is applied; only updateLayout sets it.
	 */
	boolean highlighted;

	public HighlighterView(Context context) {
		super(context);
		initView(context);
	}

	public HighlighterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HighlighterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_highlighter, this, true);

		findViews();
		// Must follow findViews, because cloning reads rootLayout, and must precede applyDefaults,
		// which applies the cloned sets.
		initConstraints();
		applyDefaults();
		initSlides();

	}

	private void initSlides() {
		showSlide = new Slide(Gravity.END);
		hideSlide = new Slide(Gravity.END);
	}

	private void initConstraints() {

		defaultConstraints = new ConstraintSet();
		defaultConstraints.clone(rootLayout);

		minimalConstraints = new ConstraintSet();
		minimalConstraints.clone(getContext(), R.layout.layout_highlighter_minimal);
	}

	private void applyDefaults() {
		setRadius(MeasurementUtils.dpToPx(5));
		// Tints the progress arc with the label's default text color so both match.
		progressView.setProgressColor(typeView.getTextColors().getDefaultColor());
		updateLayout(true, false);
		setVisibilityWithoutAnimation(View.INVISIBLE);
	}

	private void findViews() {

		progressView = findViewById(R.id.circularProgressView);
		rootLayout = findViewById(R.id.root);
		typeView = findViewById(R.id.type);
	}

	public void setPercent(int percent) {
		progressView.setPercent(percent);
	}

	/**
	 * When animate is true, beginDelayedTransition is called before applyTo so the constraint
	 * change is animated instead of jumping.
	 */
	public void updateLayout(boolean isHighlighted, boolean animate) {
		this.highlighted = isHighlighted;
		if (animate) {
			TransitionManager.beginDelayedTransition(this);
		}
		if (highlighted) {
			minimalConstraints.applyTo(rootLayout);
		} else {
			defaultConstraints.applyTo(rootLayout);
		}
	}

	/**
	 * Set the visibility. Note: Shows a content expanding animation
	 *
	 * @param visibility must be one {@link View#VISIBLE}, {@link View#INVISIBLE}, {@link View#GONE}
	 */
	@Override
	public void setVisibility(int visibility) {
		// A repeated call with the current value does nothing, so the slide and the delayed resize
		// are not restarted. GONE is handled like INVISIBLE below, so GONE on an INVISIBLE view
		// still passes this check and replays the hide sequence.
		if (getVisibility() == visibility) {
			return;
		}
		if (visibility == View.VISIBLE) {
			// Snaps to the minimal set first so the card slides in small and only expands after
			// the 500 ms delay.
			updateLayout(true, false);
			TransitionManager.beginDelayedTransition(this, showSlide);
			super.setVisibility(View.VISIBLE);
			postDelayed(this::expandLayout, 500);
		} else {
			TransitionManager.beginDelayedTransition(this, hideSlide);
			super.setVisibility(View.INVISIBLE);
			postDelayed(this::collapseLayout, 500);
		}
	}

	private void expandLayout() {
		updateLayout(false, true);
	}

	private void collapseLayout() {
		updateLayout(true, true);
	}

	/**
	 * Changes visibility with no slide and no constraint change; any value other than VISIBLE
	 * becomes INVISIBLE.
	 */
	public void setVisibilityWithoutAnimation(int visibility) {
		if (visibility == View.VISIBLE) {
			super.setVisibility(View.VISIBLE);
		} else {
			super.setVisibility(View.INVISIBLE);
		}
	}
}
