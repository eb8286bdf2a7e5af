/*
 * Sticky-headers list view whose section headers scroll away with the rows, because stickiness is
 * switched off as soon as the view is constructed.
 */
package com.belnelio.recorder.features.audio.playback.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SkyListView extends StickyListHeadersListView {

	public SkyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAreHeadersSticky(false);
	}

}
