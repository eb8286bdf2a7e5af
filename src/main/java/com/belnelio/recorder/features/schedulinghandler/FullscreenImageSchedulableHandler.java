/*
 * Loads each incoming valid image into one ImageView with Glide, reloading only when its display
 * path differs from the one last loaded. handle runs canSchedule, then schedule, and reports any
 * exception instead of throwing it.
 */
package com.belnelio.recorder.features.schedulinghandler;

import android.support.v4.util.Pair;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.schema.recording.image.Image;

import io.realm.RealmModel;
import io.realm.RealmObject;

import timber.log.Timber;

public class FullscreenImageSchedulableHandler implements SchedulableHandler<Image> {

	public static final String FULLSCREEN_IMAGE_TAG = "FullscreenImageSchedulableHandler";

	private ImageView imageView;

	private String displayedPath;

	public FullscreenImageSchedulableHandler(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void handle(Pair<Integer, Image> imagePair) {

		Timber.tag(FULLSCREEN_IMAGE_TAG).i("handleLiveImages");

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
		// The duplicate-path check is done in schedule, not here, so a repeated path still passes
		// this check.
		return imagePair.first >= 0 &&
				imagePair.second != null &&
				RealmObject.isValid((RealmModel) imagePair.second) &&
				imagePair.second.getDisplayPath() != null;
	}

	@Override
	public void schedule(Pair<Integer, Image> imagePair) {
		if (!imagePair.second.getDisplayPath().equals(displayedPath)) {
			Glide.with(imageView.getContext())
					.load(imagePair.second.getDisplayPath())
					.into(imageView);

			// Recorded as soon as the load is requested; Glide loads asynchronously, so this does
			// not mean the image is already on screen.
			displayedPath = imagePair.second.getDisplayPath();
		}
	}
}
