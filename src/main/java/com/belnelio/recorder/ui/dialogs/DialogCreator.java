/*
 * Static factory for the app's dialogs. Each method builds a platform or support v7 AlertDialog,
 * or a ProgressDialog, from a Context. It wires the buttons either to listeners the caller
 * supplies or to small inline handlers that log an analytics event and then call back, and it
 * returns the dialog; only showShareLinkDialog and createShareDialog show theirs. The gain and
 * silence dialogs follow one pattern: a seek bar position is mapped to a dB value through helper
 * functions with a dead zone that snaps to a fixed spot, the label is refreshed on every move, and
 * the mapped value goes to a listener interface when a button is pressed. No state is kept between
 * calls; each dialog captures its own views and listener.
 */
package com.belnelio.recorder.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events5.ShareCopied;
import com.belnelio.recorder.analytics.events5.ShareSharedEvent;
import com.belnelio.recorder.features.edit.dialog.CustomTypefaceSpan;
import com.belnelio.recorder.features.preferences.CommonPreferenceFragment;
import com.belnelio.recorder.utils.AnalyticsUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.IntentUtils;
import com.belnelio.recorder.utils.ShareUtils;

import permissions.dispatcher.PermissionRequest;

public class DialogCreator {

	/**
	 * Shows an edit field prefilled with currentCustomName. Set hands format and the edited text
	 * to listener, and Cancel only logs. Any exception the listener throws is reported through
	 * ExceptionUtils instead of escaping the click handler.
	 */
	public static Dialog createCustomNameDialog(final Context context,
												final int format,
												String currentCustomName,
												CommonPreferenceFragment.FileFormatChanged listener) {
		LayoutInflater inflator = LayoutInflater.from(context);
		View custom = inflator.inflate(R.layout.preference_dialog_custom_name,
				null);
		final EditText editText = (EditText) custom
				.findViewById(R.id.preference_dialog_custom_name_edittext);

		editText.setText(currentCustomName);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.preference_dialog_custom_name_title);

		builder.setView(custom)
			.setPositiveButton(R.string.preference_dialog_custom_name_set,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEvent(context, "customNamePositive");
						try {
							listener.onFileFormatChanged(format, editText.getText().toString());

						} catch (Exception e) {
							ExceptionUtils.reportException(e);
						}
					}
				}).setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEvent(context, "customNameNegative");
					}
				});

		return builder.create();
	}

	/**
	 * Shows the link right away as the dialog message and returns silently when context is null.
	 * Share and Copy delegate to the helpers below, and Cancel has no handler.
	 */
	public static void showShareLinkDialog(final Context context, final String link) {

		if (context == null) {
			return;
		}

		// The application context is used for the clipboard, toast and analytics calls, while the
		// share intent is started from the original context.
		final Context appContext = context.getApplicationContext();
		new AlertDialog.Builder(context)
				.setMessage(link)
				.setTitle(R.string.share_link)
				.setPositiveButton(R.string.share, (dialog, which) -> shareLinkClicked(context, link, appContext, dialog, which))
				.setNegativeButton(android.R.string.cancel, null)
				.setNeutralButton(android.R.string.copy, (dialog, which) -> copyLinkClicked(appContext, link, dialog, which)).show();
	}

	/**
	 * Starts the share intent built from the link, then logs the share event; dialog and which are
	 * unused.
	 */
	private static void shareLinkClicked(Context context, String link, final Context appContext, DialogInterface dialog, int which) {
		context.startActivity(IntentUtils.createShareIntent(link));
		ShareSharedEvent.log(appContext);
	}

	/**
	 * Puts the link on the clipboard as plain text labelled share_link. If the clipboard service
	 * is unavailable, nothing is copied, no toast appears and no event is logged.
	 */
	private static void copyLinkClicked(Context context, String link, DialogInterface dialog, int which) {
		ClipboardManager cm = (ClipboardManager)
				context.getSystemService(Context.CLIPBOARD_SERVICE);

		ClipData clip = ClipData.newPlainText("share_link", link);
		if (cm != null) {
			cm.setPrimaryClip(clip);
			Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
			ShareCopied.log(context);
		}
	}

	/**
	 * Yes runs okListener. No and Cancel have no listener, so pressing either only closes the
	 * dialog.
	 */
	public static android.support.v7.app.AlertDialog createDeleteConfirmDialog(Context context, DialogInterface.OnClickListener okListener) {

		return new android.support.v7.app.AlertDialog.Builder(context).setMessage(R.string.fileutils_delete_sure_this)
				.setPositiveButton(R.string.yes, okListener)
				.setNegativeButton(R.string.no, null)
				.setNeutralButton(R.string.cancel, null)
				.create();
	}

	/**
	 * Tells that the licence check refused this copy. Only OK runs okListener; the dialog cannot be
	 * cancelled.
	 */
	public static AlertDialog createLicenseDialog(Context context, DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(R.string.license_dialog_title)
				.setMessage(R.string.license_dialog_message)
				.setPositiveButton(R.string.ok, okListener)
				.setCancelable(false)
				.create();
	}

	/**
	 * Tells that the licence could not be verified. Only OK runs okListener; the dialog cannot be
	 * cancelled.
	 */
	public static AlertDialog createLicenseUnableVerifyDialog(Context context, DialogInterface.OnClickListener okListener) {
		return new AlertDialog.Builder(context).setTitle(R.string.license_dialog_title)
				.setMessage(R.string.license_dialog_unable_verify_message)
				.setPositiveButton(R.string.ok, okListener)
				.setCancelable(false)
				.create();
	}

	/**
	 * Lists the recording_share array entries, and listener receives the tapped index as which.
	 * Unlike most factories here, this dialog is already on screen when it is returned.
	 */
	public static AlertDialog createShareDialog(Context context, DialogInterface.OnClickListener listener) {

		AlertDialog dialog = new AlertDialog.Builder(context)
			.setItems(R.array.recording_share, listener)
			.setTitle(R.string.recorderlistpage_contextmenu_share)
			.show();

		return dialog;
	}

	/**
	 * Receives the gain dialog's outcome. onConfirm and onCancel both get the offset in dB for the
	 * seek bar position at the moment the button is pressed, and onReset gets no value.
	 */
	public interface OnGainSelected {
		void onReset();

		void onConfirm(int gain);

		void onCancel(int defaultGain);
	}

	/**
	 * Builds a seek bar for a gain offset from -20 to +20 dB, with a flat zone in the middle that
	 * means 0. startingValue is the current offset.
	 */
	public static Dialog createGainDialog(final Context context, int startingValue,
										  final OnGainSelected listener) {
		int minGain = -20;
		int maxGain = 24;

		// Inverse of getGainOffset: positive offsets are placed above the dead zone's top (24),
		// negative ones below its bottom (20), and zero at its center. For example, 3 gives 27, -5
		// gives 15 and 0 gives 22.
		int progress = (startingValue > 0) ? maxGain + startingValue : (startingValue < 0) ? startingValue
			- minGain
			: (maxGain - minGain) / 2;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater factory = LayoutInflater.from(context);
		final View skipSilenceInitView = factory.inflate(R.layout.dialog_gain_change, null);

		final SeekBar gainSeekBar = skipSilenceInitView.findViewById(R.id.dialog_gain_change_seekbar);
		final TextView gainTextView = skipSilenceInitView.findViewById(R.id.dialog_gain_change_value);

		// The range is 0..44, so progress 0 maps to -20 dB and progress 44 maps to +20 dB.
		gainSeekBar.setMax(maxGain - minGain);
		gainSeekBar.setProgress(progress);

		// The first label is formatted from startingValue itself, not from the progress computed
		// above.
		gainTextView.setText(String.format(context.getString(R.string.dialog_gain_change_value_label), formatGainValue(context, startingValue)));

		builder.setView(skipSilenceInitView);

		gainSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// An event is logged on every call, including progress changes made from code.
				AnalyticsUtils.logEvent(context, "gainProgressChanged");

				// halfRange is 22, which makes the dead zone progress 20..24.
				int halfRange = (maxGain - minGain) / 2;

				// Snap the dead zone around the middle to its center
				if (progress >= halfRange - 2
					&& progress <= halfRange + 2) {

					progress = halfRange;
				}

				// Writing the snapped value back pins the thumb at 22 while the user drags through
				// 20..24.
				seekBar.setProgress(progress);


				// The label shows the offset for the snapped progress; for example, 27 shows +3 dB
				// and 21 shows 0 dB.
				gainTextView.setText(String.format(
					context.getString(R.string.dialog_gain_change_value_label),
					formatGainValue(context, getGainOffset(progress, halfRange - 2, halfRange + 2, 0))));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		builder.setTitle(context.getString(R.string.gain_title))
			.setPositiveButton(
				R.string.preference_dialog_custom_name_set,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm and Cancel both recompute the offset from the current thumb
						// position with the same 20..24 dead zone. The event name carries the raw
						// progress, for example gainPositive27.
						AnalyticsUtils.logEvent(context, "gainPositive" + gainSeekBar.getProgress());
						listener.onConfirm(getGainOffset(gainSeekBar.getProgress(),
							(maxGain - minGain) / 2 - 2,
							(maxGain - minGain) / 2 + 2, 0));
					}
				})
			.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEvent(context, "gainNegative" + gainSeekBar.getProgress());
						listener.onCancel(getGainOffset(gainSeekBar.getProgress(),
							(maxGain - minGain) / 2 - 2,
							(maxGain - minGain) / 2 + 2, 0));
					}
				})
			.setNeutralButton(R.string.dialog_gain_change_reset,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEvent(context, "gainNeutral" + gainSeekBar.getProgress());
						// Reset passes no value, so the listener decides what the default gain is.
						listener.onReset();
					}
				});

		return builder.create();
	}

	// Progress inside [minGainOfset, maxGainOfset] keeps the given offset
	private static int getGainOffset(int progress, int minGainOfset, int maxGainOfset, int offset) {
		if (progress <= maxGainOfset) {
			if (progress < minGainOfset) {
				offset = progress - minGainOfset;
			}

		} else {
			offset = progress - maxGainOfset;
		}
		return offset;
	}

	/**
	 * Adds an explicit plus sign for positive values and the no_gain text for zero, while
	 * negatives keep the minus sign from String.valueOf. So 3 gives "+3 dB", -5 gives "-5 dB", and
	 * 0 gives "0 dB" followed by the no_gain text in parentheses.
	 */
	public static String formatGainValue(Context context, int gainOffset) {
		String prefixedGain = String.valueOf(gainOffset) + " dB";
		if (gainOffset > 0) {
			prefixedGain = "+" + prefixedGain;
		} else if (gainOffset == 0) {
			prefixedGain = prefixedGain + " (" + context.getString(R.string.no_gain) + ")";
		}

		return prefixedGain;
	}

	/**
	 * onConfirm and onCancel receive the silence level in dB for the thumb position at the moment
	 * the button is pressed.
	 */
	public interface OnSilenceSelected {
		void onReset();

		void onConfirm(int silenceLevel);

		void onCancel(int silenceLevel);
	}

	/**
	 * Seek bar for a silence level in dB. Progress 0..24 maps to the same number, 25..29 is a dead
	 * zone meaning 25, and 30..54 maps to 26..50.
	 */
	public static Dialog createSilenceDialog(final Context context,
											 int silenceLevel,
											 final OnSilenceSelected listener) {
		final int currentMinSilence = 25;
		final int currentMaxSilence = 29;

		// Uses snap position 27, so level 25 starts the thumb at 27, level 30 at 34, and level 10
		// at 10.
		int progress = toSilenceProgress(silenceLevel, currentMaxSilence - 2,
			currentMaxSilence,
			currentMinSilence);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater factory = LayoutInflater.from(context);
		final View skipSilenceInitView = factory.inflate(R.layout.dialog_silence_change, null);
		final SeekBar silenceSeekBar = (SeekBar) skipSilenceInitView
			.findViewById(R.id.dialog_skipsilence_change_seekbar);
		final TextView silenceTextView = (TextView) skipSilenceInitView
			.findViewById(R.id.dialog_skipsilence_change_value);

		// 54 is the top progress, so the highest reachable level is 54 - 29 + 25 = 50.
		silenceSeekBar.setMax(54);
		silenceSeekBar.setProgress(progress);
		// The first label shows the level passed in, not one derived from the progress.
		silenceTextView.setText(String.format(
			context.getString(R.string.dialog_skipsilence_change_value_label),
			silenceLevel + " dB"));

		builder.setView(skipSilenceInitView);

		silenceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				int silence = currentMinSilence;
				// Inside 25..29 the thumb is pinned at 27 and the label keeps 25; outside that
				// zone, the level comes from adjustSilenceLevel.
				if (progress >= currentMinSilence && progress <= currentMaxSilence) {
					seekBar.setProgress(currentMaxSilence - 2);

				} else {
					silence = adjustSilenceLevel(progress,
						currentMinSilence,
						currentMaxSilence,
						currentMinSilence);
				}
				silenceTextView.setText(String.format(
					context.getString(R.string.dialog_skipsilence_change_value_label),
					silence + " dB"));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		builder.setTitle(context.getString(R.string.silence_title))
			.setPositiveButton(
				R.string.preference_dialog_custom_name_set,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The buttons log the raw progress but pass the mapped level, so
						// confirming at progress 34 reports 30.
						AnalyticsUtils.logEventWithValue(context, "skipSilenceSettingsPositive", silenceSeekBar.getProgress());
						listener.onConfirm(adjustSilenceLevel(
							silenceSeekBar.getProgress(),
							currentMinSilence,
							currentMaxSilence,
							currentMinSilence));
					}
				})
			.setNegativeButton(
				android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEventWithValue(context, "skipSilenceSettingsNegative", silenceSeekBar.getProgress());

						listener.onCancel(adjustSilenceLevel(
							silenceSeekBar.getProgress(),
							currentMinSilence,
							currentMaxSilence,
							currentMinSilence));
					}
				})
			.setNeutralButton(
				R.string.dialog_gain_change_reset,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEventWithValue(context, "skipSilenceSettingsNeutral", silenceSeekBar.getProgress());

						listener.onReset();
					}
				});

		return builder.create();
	}

	/**
	 * Unlike OnSilenceSelected, onConfirm also receives the checkbox state, while onCancel gets
	 * only the level.
	 */
	public interface OnSilenceRecordingSelected {
		void onReset();

		void onCancel(int silenceLevel);

		void onConfirm(boolean enabled, int silenceLevel);
	}

	/**
	 * Uses the same seek bar mapping as createSilenceDialog, plus a checkbox seeded from the
	 * preference_skipsilence_enabled value. The checkbox state shows or hides the seek bar
	 * section.
	 */
	public static Dialog createSilenceRecordingDialog(final Context context,
													  int silenceLevel,
													  final OnSilenceRecordingSelected listener) {
		final int currentMinSilence = 25;
		final int currentMaxSilence = 29;

		int progress = toSilenceProgress(silenceLevel, currentMaxSilence - 2,
			currentMaxSilence,
			currentMinSilence);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater factory = LayoutInflater.from(context);
		final View skipSilenceInitView = factory.inflate(R.layout.dialog_silence_change_rec, null);
		// The row around the checkbox; its click listener below flips the checkbox by hand.
		View linearLayout = skipSilenceInitView.findViewById(R.id.dialog_silence_change_rec_relative);

		final SeekBar silenceSeekBar = (SeekBar) skipSilenceInitView
			.findViewById(R.id.dialog_skipsilence_change_seekbar);

		final View silenceRoot = skipSilenceInitView
			.findViewById(R.id.dialog_skipsilence_change_root);

		final CheckBox checkBox = (CheckBox) skipSilenceInitView
			.findViewById(R.id.dialog_silence_change_rec_enable);

		boolean currentValueSkipSilenceEnabled = RecorderApplication.getValues(context).getBoolean("preference_skipsilence_enabled");

		checkBox.setChecked(currentValueSkipSilenceEnabled);

		// The section is visible only when the feature starts out enabled, and GONE also removes
		// the space it takes.
		if (currentValueSkipSilenceEnabled) {
			silenceRoot.setVisibility(View.VISIBLE);
		} else {
			silenceRoot.setVisibility(View.GONE);
		}

		final TextView silenceTextView = (TextView) skipSilenceInitView
			.findViewById(R.id.dialog_skipsilence_change_value);

		silenceSeekBar.setMax(54);
		silenceSeekBar.setProgress(progress);
		silenceTextView.setText(String.format(
			context.getString(R.string.dialog_skipsilence_change_value_label),
			silenceLevel + " dB"));


		builder.setView(skipSilenceInitView);

		// A CheckBox has already toggled itself by the time its click listener runs, so isChecked
		// gives the new state. The setChecked calls keep that same value, and only the section's
		// visibility actually changes here.
		checkBox.setOnClickListener(new
										View.OnClickListener() {
											@Override
											public void onClick(View view) {
												if (checkBox.isChecked()) {
													checkBox.setChecked(true);
													silenceRoot.setVisibility(View.VISIBLE);
												} else {
													checkBox.setChecked(false);
													silenceRoot.setVisibility(View.GONE);
												}
											}
										}
		);

		// A tap on the row flips the checkbox and the section's visibility together, matching the
		// result of a direct tap on the checkbox.
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					silenceRoot.setVisibility(View.GONE);

				} else {
					checkBox.setChecked(true);
					silenceRoot.setVisibility(View.VISIBLE);
				}
			}
		});

		silenceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				int silence = currentMinSilence;

				if (progress >= currentMinSilence
					&& progress <= currentMaxSilence) {

					// As in createSilenceDialog, the dead zone pins the thumb at 27 while the
					// label stays at 25.
					seekBar.setProgress(currentMaxSilence - 2);

				} else {
					silence = adjustSilenceLevel(progress,
						currentMinSilence,
						currentMaxSilence,
						currentMinSilence);
				}
				silenceTextView.setText(String.format(
					context.getString(R.string.dialog_skipsilence_change_value_label),
					silence + " dB"));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		builder.setTitle(context.getString(R.string.silence_title))
			.setPositiveButton(
				R.string.preference_dialog_custom_name_set,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirm passes whether the checkbox is ticked together with the mapped
						// level; the preference itself is not written here.
						AnalyticsUtils.logEventWithValue(context, "skipSilencePositive", silenceSeekBar.getProgress());
						listener.onConfirm(checkBox.isChecked(), adjustSilenceLevel(
							silenceSeekBar.getProgress(),
							currentMinSilence,
							currentMaxSilence,
							currentMinSilence));
					}
				})
			.setNegativeButton(
				android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEventWithValue(context, "skipSilenceNegative", silenceSeekBar.getProgress());
						listener.onCancel(adjustSilenceLevel(
							silenceSeekBar.getProgress(),
							currentMinSilence,
							currentMaxSilence,
							currentMinSilence));
					}
				})
			.setNeutralButton(
				R.string.dialog_gain_change_reset,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEventWithValue(context, "skipSilenceNeutral", silenceSeekBar.getProgress());

						listener.onReset();
					}
				});

		return builder.create();
	}

	// Maps seek bar progress to a silence level; [minSilence, maxSilence] is a dead zone
	private static int adjustSilenceLevel(int progress, int minSilence, int maxSilence,
										  int currentMinSilence) {
		int silence;

		if (progress < minSilence) {
			silence = progress;
		} else if (progress <= maxSilence) {
			silence = currentMinSilence;
		} else {
			silence = progress - maxSilence + currentMinSilence;
		}
		return silence;
	}

	// Inverse of adjustSilenceLevel
	private static int toSilenceProgress(int silenceLevel,
										 int snappedProgress,
										 int maxSnapProgress,
										 int minSilenceLevel) {
		int progress;

		if (silenceLevel < minSilenceLevel) {
			progress = silenceLevel;
		} else if (silenceLevel <= minSilenceLevel) {
			progress = snappedProgress;
		} else {
			progress = silenceLevel
				- minSilenceLevel
				+ maxSnapProgress;
		}
		return progress;
	}

	/**
	 * listener receives the tapped index into the themeName array as which.
	 */
	public static Dialog createThemeDialog(final Context context,
										   final DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(context.getString(R.string.select_theme))
			.setItems(R.array.themeName, listener);

		return builder.create();
	}

	/**
	 * listener receives the tapped index into the buttonName array as which.
	 */
	public static Dialog createButtonDialog(final Context context,
											final DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(context.getString(R.string.select_button))
			.setItems(R.array.buttonName, listener);

		return builder.create();
	}

	/**
	 * Email us logs an event and then opens a support email, while OK logs an event and dismisses
	 * the dialog.
	 */
	public static Dialog createAacDialog(final Context context) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(context.getString(R.string.important_message))
			.setMessage(context.getString(R.string.message_body))
			.setNeutralButton(
				R.string.emailus,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEvent(context, "aacDialogNeutral");
						ShareUtils.sendSupportEmail(context);
					}
				})
			.setPositiveButton(
				android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsUtils.logEvent(context, "aacDialogPositive");
						dialog.dismiss();
					}
				});

		return builder.create();
	}

	/**
	 * Yes proceeds with the PermissionRequest and No cancels it. Because of setCancelable(false),
	 * back presses and outside taps do not close the dialog. It is only created, so the caller
	 * must show it.
	 */
	public static android.support.v7.app.AlertDialog showPermissionDialog(Context context,
												   @StringRes int messageResId,
												   final PermissionRequest request) {
		return new android.support.v7.app.AlertDialog.Builder(context)
			.setPositiveButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(@NonNull DialogInterface dialog, int which) {
					request.proceed();
				}
			})
			.setNegativeButton(R.string.no, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(@NonNull DialogInterface dialog, int which) {
					request.cancel();
				}
			})
			.setCancelable(false)
			.setMessage(messageResId)
			.create();
	}

	/**
	 * Behaves like showPermissionDialog but builds the platform AlertDialog instead of the support
	 * v7 one.
	 */
	public static AlertDialog createPermissionDialog(Context context, @StringRes int messageResId, final PermissionRequest request) {
		return new AlertDialog.Builder(context)
			.setPositiveButton(R.string.yes, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(@NonNull DialogInterface dialog, int which) {
					request.proceed();
				}
			})
			.setNegativeButton(R.string.no, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(@NonNull DialogInterface dialog, int which) {
					request.cancel();
				}
			})
			.setCancelable(false)
			.setMessage(messageResId)
			.create();
	}

	/**
	 * Item list taken from the add_image array; the tapped index goes to onClickListener as which.
	 */
	public static android.support.v7.app.AlertDialog createAddImageDialog(@NonNull Context context,
												   DialogInterface.OnClickListener onClickListener) {
		return new android.support.v7.app.AlertDialog.Builder(context)
			.setItems(R.array.add_image, onClickListener)
			.create();
	}

	/**
	 * The title is drawn in the bold font by a span covering every character, and the three
	 * buttons route to the private handlers below.
	 */
	public static AlertDialog createHighlightDialog(final Context context, View customInflatedView) {
		SpannableString title = new SpannableString(context.getString(R.string.edit_highlight));
		title.setSpan(new CustomTypefaceSpan(ResourcesCompat.getFont(context, R.font.pt_sans_bold)), 0, title.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(customInflatedView)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> onSaveClicked(dialog, which))
				.setNeutralButton(R.string.remove, (dialog, which) -> onRemoveClicked(dialog, which))
				.setNegativeButton(R.string.cancel, (dialog, which) -> onCancelClicked(dialog, which))
				.create();
	}

	private static void onCancelClicked(DialogInterface dialog, int which) {
	}

	private static void onRemoveClicked(DialogInterface dialog, int which) {
	}

	private static void onSaveClicked(DialogInterface dialog, int which) {
	}

	/**
	 * Save calls saveClicked. Cancel and Preview have no listener here, so pressing either closes
	 * the dialog without a callback.
	 */
	public static android.support.v7.app.AlertDialog createSaveDialog(Context context, View customView, DialogInterface.OnClickListener saveClicked) {
		return new android.support.v7.app.AlertDialog.Builder(context)
				.setView(customView)
				.setCancelable(true)
				.setNegativeButton(R.string.cancel, null)
				.setNeutralButton(R.string.preview, null)
				.setPositiveButton(R.string.save, saveClicked)
				.create();
	}

	/**
	 * The dialog is only configured with its message; the caller shows and dismisses it.
	 */
	public static ProgressDialog createProgressDialog(Context context, CharSequence message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		return progressDialog;
	}

	/**
	 * Add thumbnail and Done call the given listeners, while Skip has no listener and only closes
	 * the dialog.
	 */
	public static android.support.v7.app.AlertDialog createThumbnailDialog(Context context, String title, View view, DialogInterface.OnClickListener addThumbnailListener, DialogInterface.OnClickListener doneListener) {
		return new android.support.v7.app.AlertDialog.Builder(context)
				.setTitle(title)
				.setNeutralButton(R.string.add_thumbnail, addThumbnailListener)
				.setPositiveButton(R.string.done, doneListener)
				.setNegativeButton(R.string.skip, null)
				.setView(view)
				.create();
	}

	/**
	 * customView holds the input field, and reading its contents on OK is left to clickListener.
	 */
	public static android.support.v7.app.AlertDialog createRenameTagDialog(Context context, View customView, DialogInterface.OnClickListener clickListener) {

		return new android.support.v7.app.AlertDialog.Builder(context)
				.setTitle(R.string.managetagsactivity_rename_tag)
				.setPositiveButton(R.string.ok, clickListener)
				.setNegativeButton(R.string.cancel, null)
				.setView(customView)
				.create();
	}

	/**
	 * Built the same way as createRenameTagDialog; only the title differs.
	 */
	public static android.support.v7.app.AlertDialog createAddTagDialog(Context context, View customView, DialogInterface.OnClickListener clickListener) {

		return new android.support.v7.app.AlertDialog.Builder(context)
				.setTitle(R.string.managetagsactivitiy_add_tag)
				.setPositiveButton(R.string.ok, clickListener)
				.setNegativeButton(R.string.cancel, null)
				.setView(customView)
				.create();
	}

}
