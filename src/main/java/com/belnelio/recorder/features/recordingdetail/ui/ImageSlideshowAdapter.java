/*
 * Shows a recording's images as a RecyclerView slideshow backed by a live Realm collection. Each
 * row is inflated from image_slideshow, and Glide loads the image with a placeholder. Tapping an
 * image passes its path and its position in the recording to the OnInteraction callback and logs a
 * fullscreen analytics event.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belnelio.recorder.R;
import com.belnelio.recorder.analytics.event6.ImageFullscreenEvent;
import com.belnelio.schema.recording.image.Image;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import timber.log.Timber;

class ImageSlideshowAdapter extends RealmRecyclerViewAdapter<Image, ImageViewHolder> {
	public static final String TAG = ImageSlideshowAdapter.class.getSimpleName();
	private OnInteraction onInteraction;

	ImageSlideshowAdapter(@Nullable OrderedRealmCollection<Image> data, OnInteraction onInteraction) {
		// The two true flags turn on RealmRecyclerViewAdapter's automatic updates, both for
		// collection changes and for modified items, so the list refreshes itself.
		super(data, true, true);
		this.onInteraction = onInteraction;
	}

	@Override
	public
	@NonNull
	ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Timber.tag(TAG).i("onCreateViewHolder");
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slideshow, parent, false);
		return new ImageViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
		Image image = getItem(position);
		// getItem may return null; in that case the holder is left as it is and no click listener
		// is set.
		if (image != null) {
			Glide
					.with(holder.image.getContext())
					.load(image.getDisplayPath())
					.crossFade(1000)
					.placeholder(R.drawable.thumbnail_placeholder)
					.crossFade()
					.into(holder.image);

			// Path and position are read into locals at bind time, so the click listener uses
			// those values rather than reading the Realm object when the tap happens.
			String displayPath = image.getDisplayPath();
			long positionInRecording = image.getPositionInRecording();

			holder.image.setOnClickListener((v) -> notifyImageClicked(displayPath, positionInRecording, v));
		}
	}

	private void notifyImageClicked(String imagePath, long seekToPosition, View v) {
		onInteraction.onImageClick(v, imagePath, seekToPosition);
		ImageFullscreenEvent.log(v.getContext().getApplicationContext());
	}

	/**
	 * milliSeconds receives the image's positionInRecording, which the adapter passes on as the
	 * position to seek to.
	 */
	interface OnInteraction {
		void onImageClick(View imageView, String imagePath, long milliSeconds);
	}
}
