/*
 * Dialog for editing or deleting one highlight of a recording, driven by ids, the recording length
 * and the current start and end stored in its arguments. While the dialog is started, two Rx
 * pipelines watch the text fields. One recomputes the duration from start and end, and the other
 * validates all three fields and enables the save button. Save and delete go through the
 * activity-scoped RecordingDetailsViewModel, post an UpdateHighlightEvent once the update
 * succeeds, and dismiss at once. Subscriptions are made in onStart and disposed in onStop.
 */
package com.belnelio.recorder.features.edit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.data.highlights.HighlightsManager;
import com.belnelio.recorder.events.UpdateHighlightEvent;
import com.belnelio.recorder.features.recordingdetail.viewmodel.RecordingDetailsViewModel;
import com.belnelio.recorder.ui.dialogs.DialogCreator;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.rx.RxHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;

public class EditHighlightDialog extends DialogFragment {
	public static final String TAG = "EditHighlightDialog";
	@BindView(R.id.from) EditText from;
	@BindView(R.id.to) EditText to;
	@BindView(R.id.duration) EditText duration;

	@BindView(R.id.from_til) TextInputLayout fromTextLayout;
	@BindView(R.id.to_til) TextInputLayout toTextLayout;
	@BindView(R.id.duration_til) TextInputLayout durationTextLayout;

	private Disposable validationDisposable;
	private Disposable durationDisposable;
	private RecordingDetailsViewModel viewModel;

	/**
	 * The values go into the arguments bundle rather than fields, so they survive the fragment
	 * being recreated.
	 */
	public static EditHighlightDialog newInstance(String highlightId,
                                                  String recordingId,
                                                  int totalDuration,
                                                  int start,
                                                  int end) {
		EditHighlightDialog editHighlightDialog = new EditHighlightDialog();
		editHighlightDialog.setArguments(createArguments(highlightId,
                                                         recordingId,
                                                         totalDuration,
                                                         start,
                                                         end));
		return editHighlightDialog;
	}

	@NonNull
	private static Bundle createArguments(String highlightId,
                                          String recordingId,
                                          int totalDuration,
                                          int start,
                                          int end) {
		final Bundle args = new Bundle();
		args.putString("recording_id", recordingId);
		args.putString("highlight_id", highlightId);
		args.putInt("recording_duration", totalDuration);
		args.putInt("highlight_start", start);
		args.putInt("highlight_end", end);
		return args;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Scoped to the activity, so this dialog shares the view model instance with its host
		// screen.
		viewModel = ViewModelProviders.of(getActivity()).get(RecordingDetailsViewModel.class);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View view = createContentView();
		return DialogCreator.createHighlightDialog(getContext(), view);
	}

	@NonNull
	private View createContentView() {
		// The view is inflated with a null root because the dialog supplies the container.
		// ButterKnife.bind must run before the fields are touched below.
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_edit_highlight, null);
		ButterKnife.bind(this, view);

		// Only end and start are prefilled. The duration field is filled by observeDuration once
		// onStart subscribes.
		to.setText(DateTimeHelper.formatElapsed(getHighlightEnd(), false));
		from.setText(DateTimeHelper.formatElapsed(getHighlightStart(), false));

		return view;
	}

	/**
	 * The buttons exist only after the dialog is shown, and super.onStart shows it, so this is
	 * safe only from the streams subscribed after it.
	 */
	private void setPositiveEnabled(Boolean enabled) {
		((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enabled);
	}

	/**
	 * The single & makes both time fields validate and show their own errors even when the first
	 * fails. If either fails, && then skips the duration check.
	 */
	private Boolean validateAll(String to, String from, String duration) {
		boolean isToOk = validateEndInput(to);
		boolean isFromOk = validateStartInput(from);

		// The duration is only checked once both times are valid
		return isToOk & isFromOk && validateDurationInput(to, from, duration);
	}

	/**
	 * Checks run in this order, and only the first failing check's message is shown. Example: a
	 * start parsing to 60 and an end parsing to 150 need a duration parsing to exactly 90. That
	 * duration must also be at most the recording duration.
	 */
	private boolean validateDurationInput(String endTimeString, String startTimeString, String durationString) {

		if(!isValidTimeFormat(durationString)) {
			showError("Should be formatted as HH:MM:SS", durationTextLayout);
			return false;
		}

		if(!startBeforeEnd(startTimeString, endTimeString)) {
			showError("Start time should be less end time", durationTextLayout);
			return false;
		}

		if(!durationMatches(endTimeString, startTimeString, durationString)) {
			showError("Duration doesnot matches start and end time ", durationTextLayout);
			return false;
		}

		if(exceedsRecordingDuration(durationString)) {
			showError("Duration should be less than recording duration", durationTextLayout);
			return false;
		}

		if(isNegative(durationString)) {
			showError("Duration should be greater than zero", durationTextLayout);
			return false;
		}

		// Clearing the error here removes a message left by an earlier failing check.
		durationTextLayout.setErrorEnabled(false);

		return true;
	}

	/**
	 * A parse failure in any of the three strings counts as a mismatch.
	 */
	private boolean durationMatches(String endTime, String startTime, String duration) {
		try{
			long durationSeconds = DateTimeHelper.parseTime(duration);
			long endSeconds = DateTimeHelper.parseTime(endTime);
			long startSeconds = DateTimeHelper.parseTime(startTime);

			long totalDuration = endSeconds - startSeconds;

			return durationSeconds == totalDuration;
		}
		catch (Exception exception) {
			return false;
		}
	}

	private boolean startBeforeEnd(String startString, String endString) {
		try{
			long endSeconds = DateTimeHelper.parseTime(endString);
			long startSeconds = DateTimeHelper.parseTime(startString);

			return endSeconds > startSeconds;
		}
		catch (Exception exception) {
			return false;
		}
	}

	private boolean validateStartInput(String from) {
		if(!isValidTimeFormat(from)) {
			showError("Should be formatted as HH:MM:SS", fromTextLayout);
			return false;
		}

		if(exceedsRecordingDuration(from)) {
			showError("Start time should be less than recording duration", fromTextLayout);
			return false;
		}

		if(isNegative(from)) {
			showError("Start time should be greater than zero", fromTextLayout);
			return false;
		}

		fromTextLayout.setErrorEnabled(false);
		return true;
	}

	private boolean validateEndInput(String to) {
		if(!isValidTimeFormat(to)) {
			showError("Should be formatted as HH:MM:SS", toTextLayout);
			return false;
		}

		if(exceedsRecordingDuration(to)) {
			showError("End time should be less than recording duration", toTextLayout);
			return false;
		}

		if(isNegative(to)) {
			showError("End time should be greater than zero", toTextLayout);
			return false;
		}

		toTextLayout.setErrorEnabled(false);
		return true;
	}

	/**
	 * Unparseable text counts as negative here and as exceeding below, so it never passes either
	 * check. The format check has already caught it by then.
	 */
	private boolean isNegative(CharSequence from) {
		try{
			return DateTimeHelper.parseTime(from.toString()) < 0;
		}
		catch (Exception exception) {
			return true;
		}
	}

	private boolean exceedsRecordingDuration(CharSequence from) {
		try{
			return DateTimeHelper.parseTime(from.toString()) > getRecordingDuration();
		}
		catch (Exception exception) {
			return true;
		}
	}

	/**
	 * The parsed value is discarded; only whether parseTime throws matters.
	 */
	private boolean isValidTimeFormat(CharSequence from) {
		try{
			DateTimeHelper.parseTime(from.toString());
			return true;
		}
		catch (Exception exception) {
			return false;
		}
	}

	private void showError(String message, TextInputLayout fromTextLayout) {
		fromTextLayout.setError(message);
		fromTextLayout.setErrorEnabled(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// observeDuration subscribes first and, through textChanges' initial emission, fills the
		// duration field. The first validation therefore already sees a computed duration.
		observeDuration();
		observeValidation();
		setupButtons();
	}

	private void setupButtons() {
		((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this::onSaveClicked);
		((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(this::onDeleteClicked);
	}

	private void onSaveClicked(View view) {
		try {
			// Only start and duration are sent; the end follows as start plus duration, which
			// validation has required. On a ParseException, the update is skipped but the dialog
			// still closes.
			viewModel.updateHighlight(getRecordingId(),
                                      getHighlightId(),
                                      (int) DateTimeHelper.parseTime(from.getText().toString()),
                                      (int) DateTimeHelper.parseTime(duration.getText().toString()),
                                      createUpdateListener());
		}
		catch (ParseException e) {
			ExceptionUtils.reportException(e);
		}
		dismiss();
	}

	private void onDeleteClicked(View view) {
		viewModel.deleteHighlight(getRecordingId(),
                                  getHighlightId(),
                                  createUpdateListener());
		dismiss();
	}

	@NonNull
	private HighlightsManager.OnHighlightUpdatedListener createUpdateListener() {
		return new HighlightsManager.OnHighlightUpdatedListener() {
			@Override
			public void onUpdated() {
				// Subscribers to this event learn that the highlight changed only after the
				// manager reports success.
				EventBus.getDefault().post(new UpdateHighlightEvent());
			}

			@Override
			public void onUpdateFailed(Throwable e) {

			}
		};
	}

	private void observeValidation() {
		validationDisposable = Observable.combineLatest(textChanges(to),
				textChanges(from),
				textChanges(duration),
				this::validateAll)
		.subscribe(this::setPositiveEnabled, ExceptionUtils::reportException);
	}

	/**
	 * Each change to start or end recomputes end minus start. The filter drops values not strictly
	 * below the recording duration, so the duration field keeps its last text. Example: with a
	 * recording duration of 100, start 0 and end 100 give 100, which is dropped. Start 20 and end
	 * 80 write the formatted 60.
	 */
	private void observeDuration() {
		durationDisposable = Observable.combineLatest(textChanges(from),
				textChanges(to),
				EditHighlightDialog::computeDuration)
			.filter((Predicate<Long>) this::isBelowRecordingDuration)
			.map(Long::intValue)
			.map(EditHighlightDialog::formatSeconds)
			.subscribe(this::setDurationText, ExceptionUtils::reportException);
	}

	/**
	 * A parse failure yields 0, so while either time is malformed the duration field shows the
	 * formatted zero.
	 */
	private static Long computeDuration(String from, String to) throws Exception {
		try {
			long startTime = DateTimeHelper.parseTime(from);
			long endTime = DateTimeHelper.parseTime(to);
			return endTime - startTime;
		}
		catch (Exception exception) {
			return 0L;
		}
	}

	private boolean isBelowRecordingDuration(Long time) throws Exception {
		return time < getRecordingDuration();
	}

	private static String formatSeconds(Integer time) throws Exception {
		return DateTimeHelper.formatElapsed(time.intValue(), false);
	}

	private void setDurationText(String duration) throws Exception {
		// Writing the field fires its textChanges, which re-runs validateAll.
		this.duration.setText(duration);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	@NonNull
	private Observable<String> textChanges(EditText editText) {
		// RxBinding emits the field's current text on subscribe, so both pipelines compute at once
		// rather than waiting for the first edit.
		return RxTextView.textChanges(editText)
						 .map(CharSequence::toString);
	}

	@Override
	public void onStop() {
		super.onStop();
		// onStart subscribes again each time the dialog returns, so disposing here keeps
		// subscriptions from piling up.
		RxHelper.disposeIfActive(validationDisposable);
		RxHelper.disposeIfActive(durationDisposable);
	}

	public int getHighlightStart() {
		// These getters read the keys written by createArguments. A missing int key reads as 0.
		return getArguments().getInt("highlight_start");
	}

	public int getHighlightEnd() {
		return getArguments().getInt("highlight_end");
	}

	public String getHighlightId() {
		return getArguments().getString("highlight_id");
	}

	public String getRecordingId() {
		return getArguments().getString("recording_id");
	}

	public int getRecordingDuration() {
		return getArguments().getInt("recording_duration");
	}

	public interface OnHighlightModification {
	}
}
