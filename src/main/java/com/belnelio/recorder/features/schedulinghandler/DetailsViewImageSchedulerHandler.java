/*
 * Scrolls a RecyclerView to the position of each incoming live image. Pairs are skipped when the
 * index is negative, the image is null, Realm reports it invalid, it has no display path, or its
 * path equals the one last scrolled to. handle checks canSchedule, then calls schedule, and
 * reports any exception instead of throwing it.
 */
package com.belnelio.recorder.features.schedulinghandler;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;

import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.image.Image;

import io.realm.RealmModel;
import io.realm.RealmObject;

import timber.log.Timber;

public class DetailsViewImageSchedulerHandler implements SchedulableHandler<Image> {

	private static final String REFERRAL_TAG_PLACEHOLDER = "DetailsViewImageSchedulerHandler";

	private RecyclerView recyclerView;

	/**
	 * Updated only after the scroll call returns, so if the scroll throws, the same path can try
	 * again on the next pair.
	 */
	private String lastDisplayPath;

	public DetailsViewImageSchedulerHandler(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public void handle(Pair<Integer, Image> imagePair) {

		Timber.tag(REFERRAL_TAG_PLACEHOLDER).i("handleLiveImages");

		try {
			if (canSchedule(imagePair)) {
				schedule(imagePair);
			}

		} catch (Exception e) {
			ExceptionUtils.reportException(e);
		}
	}

	@Override
	public boolean canSchedule(Pair<Integer, Image> imagePair) {
		// Example: the same display path arriving at position 3 and then at position 4 scrolls
		// only to 3, because the second pair matches lastDisplayPath.
		return imagePair.first >= 0 &&
				imagePair.second != null &&
				RealmObject.isValid((RealmModel) imagePair.second) &&
				imagePair.second.getDisplayPath() != null &&
				!imagePair.second.getDisplayPath().equals(lastDisplayPath);
	}

	@Override
	public void schedule(Pair<Integer, Image> imagePair) {
		try {
			recyclerView.scrollToPosition(imagePair.first);
			lastDisplayPath = imagePair.second.getDisplayPath();
		} catch (Exception e) {
			Timber.tag(REFERRAL_TAG_PLACEHOLDER).d(e, "Unable to schedule image");
		}
	}
}
