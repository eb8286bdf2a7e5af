/*
 * Holds the single ImageView of a slideshow row, which ButterKnife finds by R.id.image when the
 * holder is created.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;

class ImageViewHolder extends RecyclerView.ViewHolder {
	@BindView(R.id.image)
	ImageView image;
	ImageViewHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}
}
