/*
 * Click handler for bar items: it reads the tab index from the clicked view's tag, highlights that
 * tab in skybarView, and posts a MoveToPageEvent with the same index on the default EventBus.
 */
package com.belnelio.recorder.features.audio.ui.widget;

import android.view.View;

import com.belnelio.recorder.events.MoveToPageEvent;

import org.greenrobot.eventbus.EventBus;

class SkybarItemClickListener implements View.OnClickListener {
	SkybarView skybarView;

	@Override
	public void onClick(View v) {
		// The tag must hold an Integer. Any other value fails the cast, and a missing tag fails
		// when it is unboxed.
		int position = (Integer) v.getTag();
		skybarView.setCurrentActionbaritem(position);
		EventBus.getDefault().post(new MoveToPageEvent(position));
	}
}
