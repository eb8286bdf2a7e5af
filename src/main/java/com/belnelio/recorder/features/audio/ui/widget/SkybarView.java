/*
 * Two-tab bar whose first two children are treated as ImageViews. Selecting a position marks that
 * child selected, swaps both icons between enabled and disabled drawables, and deselects the other
 * tab.
 */
package com.belnelio.recorder.features.audio.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnelio.recorder.R;
import com.belnelio.recorder.utils.ExceptionUtils;

public class SkybarView extends LinearLayout {

	/**
	 * Sets the tab at "position" selected and updates the icons of both tabs accordingly.
	 * 
	 * @param position index of the tab to select
	 */
	public void setCurrentActionbaritem(int position) {
		View childAtPos = this.getChildAt(position);
		if (childAtPos != null) {
			childAtPos.setSelected(true);
			// Any nonzero position counts as the second tab. For example, position 1 shows mic
			// disabled and list enabled and deselects child 0.
			ImageView iv_0 = (ImageView)this.getChildAt(0);
			ImageView iv_1 = (ImageView)this.getChildAt(1);
			if (position ==0) {
				iv_0.setImageResource(R.drawable.ab_mic_enabled);
				iv_1.setImageResource(R.drawable.ab_list_disabled);
				this.getChildAt(1).setSelected(false);
		
			}
			else  {
				iv_0.setImageResource(R.drawable.ab_mic_disabled);
				iv_1.setImageResource(R.drawable.ab_list_enabled);
				this.getChildAt(0).setSelected(false);
			}			
		} else {
				// A missing child is reported rather than thrown, and the bar is left unchanged.
				ExceptionUtils.reportException(new NullPointerException( "getChildAt(position) is null in setCurrentActionbarItem") );
		}
	}

	protected SkybarView() {
		super(null);
	}

}
