/*
 * Bottom sheet asking whether crash reporting may be turned on; either button stores the answer
 * through GDPRHelper and closes the sheet. It is built not cancelable, so back presses and outside
 * taps do not close it.
 */
package com.belnelio.recorder.features.preferences;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.preferences.helper.GDPRHelper;

public class GDPRDialogFragment extends BottomSheetDialogFragment {
	public static final String TAG = GDPRDialogFragment.class.getSimpleName();

	private Button yesButton;
	private Button noButton;

	public static GDPRDialogFragment newInstance() {
		GDPRDialogFragment fragment = new GDPRDialogFragment();
		fragment.setCancelable(false);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public static void showDialog(FragmentManager fm) {
		newInstance().show(fm, TAG);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
	                         @Nullable Bundle savedInstanceState) {
		// Only finds the buttons; their click listeners are attached in onStart, after this has
		// run.
		View v = inflater.inflate(R.layout.layout_gdpr, container);

		yesButton = v.findViewById(R.id.yes);
		noButton = v.findViewById(R.id.no);

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		yesButton.setOnClickListener(this::onYesClicked);
		noButton.setOnClickListener(this::onNoClicked);
	}

	/**
	 * Both answers use the application context before dismissing.
	 */
	private void onYesClicked(View v) {
		GDPRHelper.enableCrashReporting(getContext().getApplicationContext());
		dismiss();
	}

	private void onNoClicked(View v) {
		GDPRHelper.disableCrashReporting(getContext().getApplicationContext());
		dismiss();
	}
}
