/*
 * Shows a bottom-sheet delete confirmation for one recording. The recording id and a source code
 * travel in the fragment arguments. onCreateDialog builds the dialog through DialogCreator, and a
 * confirm listener is attached only when the source is 0. Confirming deletes the recording and all
 * its files through RecordingDeleteManager.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.recording.RecordingDeleteManager;
import com.belnelio.recorder.ui.dialogs.DialogCreator;

public class DeleteDialog extends BottomSheetDialogFragment {
	public static final String TAG = DeleteDialog.class.getSimpleName();

	public static DeleteDialog newInstance(int from, String id) {
		DeleteDialog fragment = new DeleteDialog();
		fragment.setArguments(createArguments(from, id));
		return fragment;
	}

	/**
	 * Values go into the arguments Bundle, which Android restores when the fragment is recreated;
	 * the keys "id" and "for" must match those read by the getters below.
	 */
	private static Bundle createArguments(int from, String id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putInt("for", from);
		return bundle;
	}

	public static void showFromDetail(final String id, FragmentManager fragmentManager) {
		newInstance(0, id).show(fragmentManager, TAG);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return DialogCreator.createDeleteConfirmDialog(getContext(), createDeleteListener());
	}

	/**
	 * Only source 0 gets a delete action; any other source passes no listener to DialogCreator.
	 */
	private DialogInterface.OnClickListener createDeleteListener() {
		if (isFromDetail()) {
			return (dialog, which) -> onDeleteConfirmed(dialog, which);
		}
		return null;
	}

	/**
	 * Passes the application context and the app-wide values from RecorderApplication, with null
	 * as the last argument.
	 */
	private void onDeleteConfirmed(DialogInterface dialog, int which) {
		RecordingDeleteManager.deleteRecordingAndAllFiles(
				getContext().getApplicationContext(),
				RecorderApplication.getValues(getContext().getApplicationContext()),
				getRecordingId(),
				null
		);
	}

	public String getRecordingId() {
		return getArguments().getString("id");
	}

	// "for" value 0 marks a delete requested from the detail screen
	public boolean isFromDetail() {
		return getArguments().getInt("for") == 0;
	}
}
