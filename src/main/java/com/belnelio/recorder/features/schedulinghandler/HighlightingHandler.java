/*
 * Drives a view holding a progress bar and a label for a highlight the user started. A highlight
 * with duration -1 is shown as complete, at 100 with a plain label. Any other valid highlight is
 * polled every 300 ms through updateRunnable, which updates the bar and the elapsed-time label
 * until playback leaves the highlight, then hides the view. An invalid highlight hides the view at
 * once.
 */
package com.belnelio.recorder.features.schedulinghandler;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnelio.lib_utils.base.ProgressFetcher;
import com.belnelio.lib_utils.helper.RecordingHelper;
import com.belnelio.recorder.R;
import com.belnelio.schema.recording.Highlight;

import timber.log.Timber;

public class HighlightingHandler {

	private static final String HIGHLIGHTING_HANDLER_TAG = "HighlightingHandler";

	private View view;
	private ProgressBar progressBar;
	private TextView textView;
	private ProgressFetcher progressFetcher;

	/**
	 * The poll for the current highlight; it reposts itself, so it must be removed from the view
	 * to stop.
	 */
	private Runnable updateRunnable;

	public HighlightingHandler(View view, ProgressBar progressBar, TextView textView,
							   ProgressFetcher progressFetcher) {
		this.view = view;
		this.progressBar = progressBar;
		this.textView = textView;
		this.progressFetcher = progressFetcher;
	}

	public void handleUserInitiatedHighlight(Highlight highlightItem) {
		Timber.tag(HIGHLIGHTING_HANDLER_TAG).d("handleUserIntiatedHighlight");

		// Cancels the poll of the previous highlight before updateRunnable is replaced, so at most
		// one poll reposts itself at a time.
		view.removeCallbacks(updateRunnable);

		if (highlightItem.isValid()) {
			showHighlight(highlightItem);
		} else {

			hideHighlight();
		}
	}

	private void hideHighlight() {
		view.removeCallbacks(updateRunnable);
		view.setVisibility(View.GONE);
	}

	private void showHighlight(Highlight highlightItem) {
		if (isIndefinite(highlightItem)) {
			// An indefinite highlight starts no poll, and its label shows no time.
			showCompletedHighlight(highlightItem);
		} else {
			startHighlightAnimation(highlightItem);
		}
	}

	private void startHighlightAnimation(Highlight highlightItem) {
		// The bar maximum is the highlight duration, and progress is measured from the highlight's
		// start time, so both use the same units.
		progressBar.setMax(highlightItem.getDuration());

		updateRunnable = () -> updateHighlightProgress(highlightItem);

		view.post(updateRunnable);
		view.setVisibility(View.VISIBLE);
	}

	private void updateHighlightProgress(Highlight highlight) {

		// Example: start 20000 and playback 21500 give 1500; once playback passes the start plus
		// the duration, or moves back before the start, the view is hidden.
		int progress = progressFetcher.progress() - highlight.getStartTimeInRecording();
		progressBar.setProgress(progress);

		textView.setText(formatHighlightTime(highlight, progress, highlight.getDuration()));

		// Polling continues only while progress is at least 0 and at most the duration. At exactly 0,
		// for example when a tick lands on the start time, polling continues.
		if (progress <= highlight.getDuration() && progress >= 0) {
			view.postDelayed(updateRunnable, 300L);
		} else {
			hideHighlight();
		}

	}

	private void showCompletedHighlight(Highlight highlight) {
		progressBar.setMax(100);
		progressBar.setProgress(100);

		// Plain label with no time, because an indefinite highlight has no end to count toward.
		textView.setText(view.getContext().getString(R.string.highlighting));

		view.setVisibility(View.VISIBLE);
	}

	// A duration of -1 marks a highlight that is still being recorded
	private boolean isIndefinite(Highlight highlight) {
		return highlight.getDuration() == -1;
	}

	private String formatHighlightTime(Highlight highlight, int progress, int duration) {
		Timber.tag(HIGHLIGHTING_HANDLER_TAG).d("getHighlightTextWithTime");
		return view.getContext().getString(R.string.highlighting_with_time,
				RecordingHelper.playbackElapsed(view.getContext().getApplicationContext(), progress, duration));
	}


}
