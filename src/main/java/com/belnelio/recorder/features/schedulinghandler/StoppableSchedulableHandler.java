/*
 * Base for handlers that show a view and repeat a tick on it while an item plays. handle cancels
 * the previous tick, then either builds a new pendingTick for the item and calls schedule, or
 * calls stop, which hides the view. Subclasses post pendingTick, implement onTick and call stop to
 * end the loop.
 */
package com.belnelio.recorder.features.schedulinghandler;

import android.support.v4.util.Pair;
import android.view.View;

import com.belnelio.lib_utils.base.ProgressFetcher;
import com.belnelio.schema.scheduling.Schedulable;

import timber.log.Timber;

public abstract class StoppableSchedulableHandler<T extends Schedulable> implements SchedulableHandler<T> {

	public static final String STOPPABLE_HANDLER_TAG = "StoppableSchedulableHandler";
	/**
	 * Milliseconds between ticks that subclasses repost.
	 */
	int delayMillis = 200;
	ProgressFetcher progressFetcher;
	Runnable pendingTick;

	public StoppableSchedulableHandler(ProgressFetcher progressFetcher) {
		this.progressFetcher = progressFetcher;
	}

	@Override
	public void handle(Pair<Integer, T> highlightItemPair) {
		// The old tick must be removed before pendingTick is replaced, because after that it can
		// no longer be referenced to cancel it.
		getView().removeCallbacks(pendingTick);
		if (canSchedule(highlightItemPair)) {
			Timber.tag(STOPPABLE_HANDLER_TAG).i("valid and scheduling it");
			// Subclasses post this runnable repeatedly until they call stop()
			pendingTick = () -> runTick(highlightItemPair);
			schedule(highlightItemPair);
		} else {
			Timber.tag(STOPPABLE_HANDLER_TAG).i("Invalid and unscheduling it");
			stop();
		}
	}

	private void runTick(Pair<Integer, T> highlightItemPair) {
		onTick(highlightItemPair);
	}

	void stop() {
		// INVISIBLE keeps the view's layout space, unlike the GONE used by HighlightingHandler.
		getView().setVisibility(View.INVISIBLE);
		getView().removeCallbacks(pendingTick);
	}

	abstract void onTick(Pair<Integer, T> highlightItemPair);

	abstract View getView();
}
