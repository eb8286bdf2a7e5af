/*
 * Bitrate list preference whose dialog lists its entries through a BitrateChoiceAdapter with a
 * single-choice row layout.
 */
package com.belnelio.recorder.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.belnelio.recorder.R;

public class BitratePreference extends ListPreference {
	public BitratePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The platform single-choice row is used on API 11 and up, and the app's own copy of that
		// layout on older versions.
		final int layoutId = Build.VERSION.SDK_INT >= 11 ? 
				android.R.layout.simple_list_item_single_choice : 
				R.layout.simple_list_item_single_choice;
		
		builder.setAdapter(new BitrateChoiceAdapter(getContext(), layoutId, getEntries()), this);

		super.onPrepareDialogBuilder(builder);
	}
}
