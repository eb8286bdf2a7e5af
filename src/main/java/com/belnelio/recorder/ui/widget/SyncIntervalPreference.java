/*
 * Sync interval list preference whose dialog lists its entries through a
 * SyncIntervalChoiceAdapter, always with the platform single-choice row layout.
 */
package com.belnelio.recorder.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class SyncIntervalPreference extends ListPreference {
	public SyncIntervalPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		final int layoutId = android.R.layout.simple_list_item_single_choice;
		// The preference itself is passed as the dialog's click listener for the adapter rows.
		builder.setAdapter(new SyncIntervalChoiceAdapter(getContext(), layoutId, getEntries()), this);
		super.onPrepareDialogBuilder(builder);
	}
}
