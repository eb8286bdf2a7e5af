/*
 * Shows a HighlighterView that fills in as playback moves through a highlight. canSchedule accepts
 * a valid highlight only when the checker reports no highlighting in progress and more than a
 * second of it remains. schedule shows the view and posts the tick. Each tick sets the elapsed
 * percent and reposts itself every delayMillis until the percent passes 100, then calls stop.
 */
package com.belnelio.recorder.features.schedulinghandler;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.view.View;

import com.belnelio.lib_utils.base.ProgressFetcher;
import com.belnelio.lib_utils.widget.HighlighterView;
import com.belnelio.schema.recording.Highlight;

public class HighlightSchedulableHandler extends StoppableSchedulableHandler<Highlight> {

	public static final String HIGHLIGHT_SCHEDULABLE_TAG = "HighlightSchedulableHandler";

	@NonNull
	private HighlighterView highlighterView;
	private final HighlightChecker highlightChecker;

	public HighlightSchedulableHandler(@NonNull HighlighterView highlighterView,
									   @NonNull ProgressFetcher progressFetcher,
									   @NonNull HighlightChecker highlightChecker) {
		super(progressFetcher);
		this.highlighterView = highlighterView;
		this.highlightChecker = highlightChecker;
	}

	@Override
	public boolean canSchedule(Pair<Integer, Highlight> shownHighlight) {
		return shownHighlight.second != null
				&& shownHighlight.second.isValid()
				&& !highlightChecker.isHighlighting()
				&& hasTimeRemaining(shownHighlight.second);
	}

	// Only worth showing if more than a second of the highlight is left
	private boolean hasTimeRemaining(Highlight shownHighlight) {
		// Example: position 10000, duration 5000 and progress 13500 leave 1500 ms, so the
		// highlight is scheduled; at progress 14200 only 800 ms are left and it is not.
		int timeLeftInHighlight =
				shownHighlight.getPositionInTime() + shownHighlight.getSchedulableDuration()
						- progressFetcher.progress();
		return timeLeftInHighlight > 1000;
	}

	@Override
	public void schedule(Pair<Integer, Highlight> shownHighlight) {

		highlighterView.setVisibility(View.VISIBLE);
		highlighterView.post(pendingTick);
	}

	@Override
	void onTick(Pair<Integer, Highlight> shownHighlight) {
		// Integer percent of the duration that has elapsed. Example: progress 12500 in a highlight
		// at 10000 lasting 5000 gives 50. Progress before the start gives a negative percent,
		// which is still at most 100 and is passed to the view.
		int percentElapsed = ((progressFetcher.progress()
				- shownHighlight.second.getPositionInTime()) * 100)
				/ shownHighlight.second.getSchedulableDuration();
		if (percentElapsed <= 100) {
			highlighterView.setPercent(percentElapsed);
			highlighterView.postDelayed(pendingTick, delayMillis);
		} else {
			stop();
		}
	}

	@Override
	View getView() {
		return highlighterView;
	}
}
