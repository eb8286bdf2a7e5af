/*
 * Backs the audio settings screen: it binds each preference row, attaches change and click
 * listeners to the rows, and refreshes their summaries and enabled states from stored values. Most
 * change listeners log an analytics event with the old and new value, store the new value, and
 * then either patch the affected summaries directly or rerun syncPreferenceState. Rate and source
 * changes are accepted only after an AudioRecord probe opens successfully, and the rate probe also
 * stores the channel configuration and sample format that worked. Skip-silence settings are also
 * copied into the live SecondaryRecordingState. setPreferenceListeners and syncPreferenceState use
 * the fields that bindPreferences sets, so bindPreferences has to run before them.
 */
package com.belnelio.recorder.features.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.analytics.events.preferences.AudioRatePrefEvent;
import com.belnelio.recorder.analytics.events.preferences.AudioRecordingSourcePrefEvent;
import com.belnelio.recorder.analytics.events.preferences.AutomaticGainControlPrefEvent;
import com.belnelio.recorder.analytics.events.preferences.CompressionBitratePrefEvent;
import com.belnelio.recorder.analytics.events.preferences.EchoCancellationPrefEvent;
import com.belnelio.recorder.analytics.events.preferences.FileFormatPrefEvent;
import com.belnelio.recorder.analytics.events.preferences.ManualGainControlPrefEvent;
import com.belnelio.recorder.analytics.events.preferences.NoiseSuppressionPrefEvent;
import com.belnelio.recorder.analytics.events.preferences.SkipSilencePrefEvent;
import com.belnelio.recorder.analytics.events.preferences.VisitSettingsCoreAudioEvent;
import com.belnelio.recorder.features.audio.recording.features.bluetooth.BluetoothPreferenceActivity;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.recorder.ui.dialogs.DialogCreator;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Audio settings screen. syncPreferenceState derives summaries and enabled states from stored
 * preferences. checkRecording also writes the first working rate, channel configuration and format
 * it finds.
 */
public class AudioPreferenceFragment extends InitializedPreferenceFragment {

	/**
	 * Rows bound by bindPreferences from the screen's XML; they stay null until it runs.
	 */
	public ListPreference ratePreference;
	public Preference aacNoticePreference;
	public ListPreference sourcePreference;
	public ListPreference formatPreference;
	public ListPreference mp3BitratePreference;
	public Preference gainPreference;
	public Preference bluetoothPreference;
	public CheckBoxPreference skipSilencePreference;
	public Preference skipSilenceLevelPreference;
	public CheckBoxPreference showSilencePreference;
    /**
     * Bound like the public rows, but used only inside this fragment.
     */
    private CheckBoxPreference noiseSuppressorPreference;
    private CheckBoxPreference echoCancelerPreference;
    private CheckBoxPreference agcPreference;

	/**
	 * Level in dB, used when no skip-silence level has been stored.
	 */
	final int defaultSkipSilenceLevel = 25;

	/**
	 * Returning false leaves the list value unchanged, so an unsupported rate never reaches
	 * storage or the analytics event.
	 */
	private Preference.OnPreferenceChangeListener rateChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// checkRecordingDefaultChannel stores the rate only when the microphone opens at it.
			int oldRate = AudioPreferenceHelper.getAudioRate(getValues());
			int rate = Integer.parseInt(String.valueOf(newValue));
			if (!checkRecordingDefaultChannel(rate)) {
				Toast.makeText(getActivity(), R.string.preferences_audio_rate_unsupported, Toast.LENGTH_SHORT).show();
				return false;
			}
			AudioRatePrefEvent.log(getActivity(), String.valueOf(oldRate), String.valueOf(rate));
			List<String> rates = Arrays.asList(getResources().getStringArray(R.array.rateValues));
			// indexOf gives -1 for a rate missing from rateValues; Math.max turns that into 0, so
			// the first label is shown instead of an out-of-range access.
			ratePreference.setSummary(getResources().getStringArray(R.array.rate)[Math.max(0, rates.indexOf(String.valueOf(rate)))]);
			return true;
		}
	};
	/**
	 * The source is probed at the rate already stored, not at a new one. The probe stores nothing,
	 * so the string value is written here only after it succeeds.
	 */
	private Preference.OnPreferenceChangeListener sourceChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			String source = String.valueOf(newValue);
			if (!checkRecordingSource(Integer.parseInt(source))) {
				Toast.makeText(getActivity(), R.string.preferences_audio_source_unsupported, Toast.LENGTH_SHORT).show();
				return false;
			}
			// The old source is read before the put below, so the event receives the previous
			// value and then the new one.
			AudioRecordingSourcePrefEvent.log(getActivity(), AudioPreferenceHelper.getRecordingSource(getValues()), source);
			getValues().putString("preference_recording_source", source);
			List<String> sources = Arrays.asList(getResources().getStringArray(R.array.source_type_value));
			sourcePreference.setSummary(getResources().getStringArray(R.array.source_type)[sources.indexOf(source)]);
			return true;
		}
	};
	/**
	 * Always returns true, so any listed format is accepted; syncPreferenceState then redoes the
	 * format, bitrate and rate rows from the stored format.
	 */
	private Preference.OnPreferenceChangeListener formatChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			String format = String.valueOf(newValue);
			// Logged before setRecordingFormat, so the helper still returns the old format for the
			// event.
			FileFormatPrefEvent.log(getActivity(), AudioPreferenceHelper.getRecordingFormat(getValues()), format);
			AudioPreferenceHelper.setRecordingFormat(getValues(), format);
			// The rate list applies to wav only; syncPreferenceState disables it for the others.
			ratePreference.setEnabled(true);
			syncPreferenceState();
			return true;
		}
	};
	/**
	 * The bitrate is stored as an int under MP3_BITRATE, which is the value syncPreferenceState
	 * looks up in mp3bitrateValues to choose the summary.
	 */
	private Preference.OnPreferenceChangeListener mp3BitrateChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			int bitrate = Integer.parseInt(String.valueOf(newValue));
			CompressionBitratePrefEvent.log(getActivity(), String.valueOf(AudioPreferenceHelper.getBitrate(getValues())), String.valueOf(bitrate));
			getValues().putInt(AudioPreferenceHelper.MP3_BITRATE, bitrate);
			syncPreferenceState();
			return true;
		}
	};
	private Preference.OnPreferenceChangeListener skipSilenceChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean enabled = (Boolean) newValue;
			// The old value is taken as the negation of the new one, because the checkbox only
			// toggles between two states.
			SkipSilencePrefEvent.log(getActivity(), String.valueOf(!enabled), String.valueOf(enabled));
			getValues().putBoolean("preference_skipsilence_enabled", enabled);
			// A recording in progress picks up the change at once, as SkipSilence's dialog does.
			RecorderApplication.getRecordingState(getActivity()).getSecondaryRecordingState().skipSilence = enabled;
			skipSilenceLevelPreference.setEnabled(enabled);
			// For example, with no level stored, turning skip silence on shows "25 dB" from
			// defaultSkipSilenceLevel, and turning it off clears the summary.
			skipSilenceLevelPreference.setSummary(enabled ? getValues().getInt("preference_skipsilence_value", defaultSkipSilenceLevel) + " dB" : "");
			return true;
		}
	};
	/**
	 * Only stores the flag: no event is logged and no other row changes.
	 */
	private Preference.OnPreferenceChangeListener showSilenceChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			getValues().putBoolean("preference_skipsilence_show_recording", (Boolean) newValue);
			return true;
		}
	};
	private Preference.OnPreferenceChangeListener noiseSuppressorChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// As in the echo and AGC listeners, the old value sent with the event is the negation
			// of the new checkbox state.
			NoiseSuppressionPrefEvent.log(getActivity(), String.valueOf(!(Boolean) newValue), String.valueOf(newValue));
			getValues().putBoolean("preferences_ns_enable", (Boolean) newValue);
			return true;
		}
	};
	private Preference.OnPreferenceChangeListener echoCancelerChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			EchoCancellationPrefEvent.log(getActivity(), String.valueOf(!(Boolean) newValue), String.valueOf(newValue));
			getValues().putBoolean("preferences_ec_enable", (Boolean) newValue);
			return true;
		}
	};
	private Preference.OnPreferenceChangeListener agcChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean enabled = (Boolean) newValue;
			AutomaticGainControlPrefEvent.log(getActivity(), String.valueOf(!enabled), String.valueOf(enabled));
			getValues().putBoolean("preferences_agc_enable", enabled);
			// Manual gain is offered only while automatic gain control is off.
			gainPreference.setEnabled(!enabled);
			if (enabled) {
				gainPreference.setSummary("");
			} else {
				// When AGC turns off, the stored gain summary comes back; a stored gain of 0 shows
				// the no-gain text.
				updateGainSummary(AudioPreferenceHelper.getGain(getValues()));
			}
			return true;
		}
	};

	/**
	 * Opens the Bluetooth settings screen. In this class the Bluetooth summary is refreshed only
	 * by syncPreferenceState.
	 */
	private Preference.OnPreferenceClickListener bluetoothClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			startActivity(new Intent(getActivity(), BluetoothPreferenceActivity.class));
			return true;
		}
	};
	/**
	 * Only shows an informational dialog; nothing is stored.
	 */
	private Preference.OnPreferenceClickListener aacNoticeClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			DialogCreator.createAacDialog(getActivity()).show();
			return true;
		}
	};
	private Preference.OnPreferenceClickListener gainClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// Captured as final so that the dialog callback can log it as the previous gain.
			final int oldGain = AudioPreferenceHelper.getGain(getValues());
			DialogCreator.createGainDialog(getActivity(), oldGain, new DialogCreator.OnGainSelected() {
				@Override
				public void onReset() {
					// Reset is handled as confirming gain 0, so it is logged, stored and shown
					// with the no-gain text.
					onConfirm(0);
				}

				@Override
				public void onConfirm(int gain) {
					ManualGainControlPrefEvent.log(getActivity(), String.valueOf(oldGain), String.valueOf(gain));
					getValues().putInt("preference_audio_gain", gain);
					updateGainSummary(gain);
				}

				// Cancelling keeps the stored gain and its summary as they were.
				@Override
				public void onCancel(int defaultGain) {
				}
			}).show();
			return true;
		}
	};
	private Preference.OnPreferenceClickListener skipSilenceLevelClickListener = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// The dialog starts at the stored level, or at 25 when none is stored.
			int level = getValues().getInt("preference_skipsilence_value", defaultSkipSilenceLevel);
			DialogCreator.createSilenceDialog(getActivity(), level, new DialogCreator.OnSilenceSelected() {
				@Override
				public void onReset() {
					// Reset stores the default level, which gives the summary "25 dB".
					onConfirm(defaultSkipSilenceLevel);
				}

				@Override
				public void onConfirm(int silenceLevel) {
					getValues().putInt("preference_skipsilence_value", silenceLevel);
					// The live recording state gets the new threshold as well, so a recording that
					// is already running uses it.
					RecorderApplication.getRecordingState(getActivity()).getSecondaryRecordingState().maxDecibel = silenceLevel;
					skipSilenceLevelPreference.setSummary(silenceLevel + " dB");
				}

				@Override
				public void onCancel(int silenceLevel) {
				}
			}).show();
			return true;
		}
	};

	/**
	 * Logs a visit each time the fragment starts, not only when it is first created.
	 */
	@Override
	public void onStart() {
		super.onStart();		
		VisitSettingsCoreAudioEvent.log(getActivity());
	}

	@Override
	int getPreferencesXml() {
		return R.xml.preference_audio;
	}

	@Override
	String getScreenTitle() {
		return getString(R.string.preferences_audio_title);
	}

	/**
	 * Each key must match a row in preference_audio, and each row must have the type it is cast
	 * to. A missing key leaves the field null, and a row of another type makes the cast throw
	 * ClassCastException.
	 */
	@Override
	void bindPreferences() {
		ratePreference = (ListPreference) findPreference(AudioPreferenceHelper.AUDIO_RATE);
		sourcePreference = (ListPreference) findPreference("preference_recording_source");
		formatPreference = (ListPreference) findPreference(AudioPreferenceHelper.RECORDING_FORMAT);
		aacNoticePreference = findPreference("aacNotice");
		mp3BitratePreference = (ListPreference) findPreference(AudioPreferenceHelper.MP3_BITRATE);
		gainPreference = findPreference("preference_audio_gain");
		bluetoothPreference = findPreference("preference_bluetooth");
		skipSilencePreference = (CheckBoxPreference) findPreference("preference_skipsilence_enabled");
		skipSilenceLevelPreference = findPreference("preference_skipsilence_value");
		showSilencePreference = (CheckBoxPreference) findPreference("preference_skipsilence_show_recording");
		noiseSuppressorPreference = (CheckBoxPreference) findPreference("preferences_ns_enable");
		echoCancelerPreference = (CheckBoxPreference) findPreference("preferences_ec_enable");
		agcPreference = (CheckBoxPreference) findPreference("preferences_agc_enable");
	}

	@Override
	void setPreferenceListeners() {
		ratePreference.setOnPreferenceChangeListener(rateChangeListener);
		sourcePreference.setOnPreferenceChangeListener(sourceChangeListener);
		formatPreference.setOnPreferenceChangeListener(formatChangeListener);
		aacNoticePreference.setOnPreferenceClickListener(aacNoticeClickListener);
		mp3BitratePreference.setOnPreferenceChangeListener(mp3BitrateChangeListener);
		bluetoothPreference.setOnPreferenceClickListener(bluetoothClickListener);
		gainPreference.setOnPreferenceClickListener(gainClickListener);
		skipSilencePreference.setOnPreferenceChangeListener(skipSilenceChangeListener);
		skipSilenceLevelPreference.setOnPreferenceClickListener(skipSilenceLevelClickListener);
		showSilencePreference.setOnPreferenceChangeListener(showSilenceChangeListener);
		noiseSuppressorPreference.setOnPreferenceChangeListener(noiseSuppressorChangeListener);
		echoCancelerPreference.setOnPreferenceChangeListener(echoCancelerChangeListener);
		agcPreference.setOnPreferenceChangeListener(agcChangeListener);
	}

	@Override
	void syncPreferenceState() {
		// The two source arrays are matched by position: a stored value found at index 3 of
		// source_type_value selects label 3 of source_type.
		String indexPreference = AudioPreferenceHelper.getRecordingSource(getValues());

		List<String> array=Arrays.asList(getResources().getStringArray(R.array.source_type));
		List<String> arrayValues=Arrays.asList(getResources().getStringArray(R.array.source_type_value));
		// A stored source missing from source_type_value falls back to index 1, not 0.
		int index=arrayValues.indexOf(indexPreference);
		if(index==-1) index=1;

		sourcePreference.setSummary(array.get(index));
		// setValueIndex moves the list selection to match the summary, and it does not call the
		// change listener.
		sourcePreference.setValueIndex(index);

		// The format defaults to m4a (AudioPreferenceHelper). Only wav disables the bitrate list. aac, aacr and m4a each
		// disable the rate list instead. An unrecognized format leaves the format summary as it
		// was but still enables the bitrate list.
		String defaultValue = AudioPreferenceHelper.getRecordingFormat(getValues());
		// In the format arrays, wav sits at index 0, and aac, aacr and m4a sit at indexes 1 to 3
		// in the branches below.
		if (defaultValue.equals("wav")) {
			formatPreference.setSummary(getResources().getStringArray(R.array.format)[0]);
			formatPreference.setValue(getResources().getStringArray(R.array.format)[0]);
			formatPreference.setValueIndex(0);

			mp3BitratePreference.setEnabled(false);
			mp3BitratePreference.setSummary(R.string.preferences_audio_mp3bitrate_summary);
		} else {
			if (defaultValue.equals("aac")) {
				formatPreference.setSummary(getResources().getStringArray(R.array.format)[1]);
				formatPreference.setValueIndex(1);

				mp3BitratePreference.setEnabled(true);

				ratePreference.setEnabled(false);
			} else if (defaultValue.equals("aacr")) {
				formatPreference.setSummary(getResources().getStringArray(R.array.format)[2]);
				formatPreference.setValueIndex(2);

				mp3BitratePreference.setEnabled(true);

				ratePreference.setEnabled(false);
			}
			else if (defaultValue.equals("m4a")) {
				formatPreference.setSummary(getResources().getStringArray(R.array.format)[3]);
				formatPreference.setValueIndex(3);

				mp3BitratePreference.setEnabled(true);

				ratePreference.setEnabled(false);
			}
			mp3BitratePreference.setEnabled(true);
			// -1 means no bitrate is stored. A stored bitrate that is not listed in
			// mp3bitrateValues also gets the generic summary.
			int bitrate = getValues().getInt(AudioPreferenceHelper.MP3_BITRATE, -1);
			if (bitrate != -1) {
				List<String> bitrateLabels = Arrays.asList(getResources().getStringArray(R.array.mp3bitrate));
				List<String> bitrateValues = Arrays.asList(getResources().getStringArray(R.array.mp3bitrateValues));
				// Example: a stored bitrate found at index 2 of mp3bitrateValues shows label 2 of
				// mp3bitrate.
				int bitrateIndex = bitrateValues.indexOf(String.valueOf(bitrate));
				if (bitrateIndex >= 0)
					mp3BitratePreference.setSummary(bitrateLabels.get(bitrateIndex));
				else
					mp3BitratePreference.setSummary(R.string.preferences_audio_mp3bitrate_summary);
			}
			else {
				mp3BitratePreference.setSummary(R.string.preferences_audio_mp3bitrate_summary);
			}
		}

		List<String> rateLabels = Arrays.asList(getResources().getStringArray(R.array.rate));
		List<String> rateValues = Arrays.asList(getResources().getStringArray(R.array.rateValues));
		// A rate not found in rateValues shows the first rate label.
		int rateIndex = rateValues.indexOf(String.valueOf(ratePreference.getValue()));
		if (rateIndex >= 0)
			ratePreference.setSummary(rateLabels.get(rateIndex));
		else
			ratePreference.setSummary(rateLabels.get(0));

		// Decides the bitrate row in the end: it is disabled for wav and enabled for every other
		// format, whatever the branches above set.
		if(defaultValue.equals("wav"))
			mp3BitratePreference.setEnabled(false);
		else
			mp3BitratePreference.setEnabled(true);


		// The rate and skip-silence values below are read from the raw SharedPreferences instead
		// of through getValues().
		SharedPreferences prefs = getValues().getPreferences();
		prefs.edit();


		// A stored integer rate overrides the list's value. The rate summary above was computed
		// before this override runs.
		int savedAudioRate = prefs.getInt(AudioPreferenceHelper.AUDIO_RATE, -1);
		// -1 means no rate has been stored yet, and in that case the list keeps its own value.
		if (savedAudioRate != -1) {
			ratePreference.setValue(String.valueOf(savedAudioRate));
		}

		boolean skipSilenceEnabled = prefs.getBoolean("preference_skipsilence_enabled", false);
		// The level row is enabled only while skip silence is on. Its summary shows the stored
		// level, for example "25 dB" when only the default applies.
		if (skipSilenceEnabled) {
			skipSilencePreference.setChecked(true);
			skipSilenceLevelPreference.setEnabled(true);
			int value = prefs.getInt("preference_skipsilence_value", defaultSkipSilenceLevel);
			skipSilenceLevelPreference.setSummary(value + " dB");
		} else {
			skipSilencePreference.setChecked(false);
			skipSilenceLevelPreference.setEnabled(false);
			skipSilenceLevelPreference.setSummary("");
		}

		// Unlike skip silence, show-silence does not enable or disable any other row.
		showSilencePreference.setChecked(getValues().getBoolean("preference_skipsilence_show_recording"));

		boolean bluetoothEnabled = AudioPreferenceHelper.getBluetooth(getValues());
		updateBluetoothSummary(bluetoothEnabled);

        // setChecked does not call the change listeners, so syncing these boxes logs no events.
        noiseSuppressorPreference.setChecked(AudioPreferenceHelper.getNoiseSuppressor(getValues()));
        echoCancelerPreference.setChecked(AudioPreferenceHelper.getEchoCanceller(getValues()));

        final boolean agcEnabled = AudioPreferenceHelper.getAGC(getValues());

		// The gain summary is set first and then cleared when automatic gain control is on,
		// because the gain row is disabled in that case.
		final int gainLevel = AudioPreferenceHelper.getGain(getValues());
		updateGainSummary(gainLevel);

        if (agcEnabled) {
            gainPreference.setEnabled(false);
            gainPreference.setSummary("");
        }
        else {
            gainPreference.setEnabled(true);
        }

        // The AGC box is checked last, after the gain row has been set to match it.
        agcPreference.setChecked(agcEnabled);
	}

	/**
	 * Returns true if sourceId opens at the stored rate (default 44100) with any format and
	 * channel combination. Combinations are tried 16-bit before 8-bit and mono before stereo.
	 * Nothing is stored.
	 */
	boolean checkRecordingSource(int sourceId)
	{
		// Because the stored rate is used, a source is judged only at the rate that is already
		// chosen.
		int rate = AudioPreferenceHelper.getAudioRate(getValues());
		short[] channelConfigs = { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO };
		short[] audioFormats = { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT };

		for (short audioFormat : audioFormats) {
			for (short channelConfig : channelConfigs) {
				try {
					Timber.d("[checkRecordingSource] trying: c:" + channelConfig + ", f:" + audioFormat + ", r:" + rate);
					// The minimum buffer size is also used as the probe recorder's buffer.
					int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

					// ERROR_BAD_VALUE means this combination is rejected, so no recorder is
					// constructed for it.
					if (bufferSize != AudioRecord.ERROR_BAD_VALUE)
					{
						AudioRecord r = new AudioRecord(sourceId, rate, channelConfig, audioFormat, bufferSize);

						// A constructed AudioRecord can still report that it is not initialized;
						// only STATE_INITIALIZED counts as success.
						if (r.getState() == AudioRecord.STATE_INITIALIZED)
						{

							// The probe recorder is released straight away so that the source is
							// free again.
							r.release();
							
							// Only when no recording is active or paused is the recorder saved in the
							// recording state also released and cleared. Otherwise it is left untouched.
							releaseSavedRecorder();

							return true;
						}
					}
				}
				catch (Exception e) {
					// A failing combination is logged, and the loop moves on to the next one.
					Timber.e(e, e.getMessage());
				}
			}
		}

		// Reached only when all four combinations have failed.
		return false;
	}

	/**
	 * Used by rateChangeListener; a true result means the rate, channel configuration and format
	 * have been stored.
	 */
	boolean checkRecordingDefaultChannel(int rate)
	{
		// Audio source 1 is the microphone
		return checkRecording(rate, 1);
	}

	/**
	 * Same probe order as checkRecordingSource, but the rate comes from the caller, and the first
	 * working combination is saved as audioRate, audioChannelConfig and audioFormat.
	 */
	boolean checkRecording(int rate, int sourceId)
	{
		// The probe order is 16-bit mono, 16-bit stereo, 8-bit mono, then 8-bit stereo, so at most
		// four recorders are built.
		short[] audioFormats =
				{ AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT };
		short[] channelConfigs =
				{ AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO };

		for (short audioFormat : audioFormats) {
			for (short channelConfig : channelConfigs) {
				try {
					Timber.d("[checkRecording] trying: c:" + channelConfig
							+ ", f:" + audioFormat + ", r:" + rate);
					int bufferSize = AudioRecord.getMinBufferSize(rate,
							channelConfig, audioFormat);

					if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
						AudioRecord r = new AudioRecord(sourceId, rate,
								channelConfig, audioFormat, bufferSize);

						if (r.getState() == AudioRecord.STATE_INITIALIZED)
						{
							// Example: if 44100 opens as 16-bit mono, the stored values are 44100
							// under AUDIO_RATE and the CHANNEL_IN_MONO and ENCODING_PCM_16BIT
							// constants under audioChannelConfig and audioFormat, and stereo and
							// 8-bit are never tried.
							SharedPreferences.Editor edit = getValues().getPreferences().edit();
							edit.putInt(
									AudioPreferenceHelper.AUDIO_RATE,
									rate);
							edit.putInt(
									"audioChannelConfig",
									channelConfig);
							edit.putInt(
									"audioFormat",
									audioFormat);
							// commit() writes synchronously, so the values are already stored by
							// the time true is returned.
							edit.commit();

							r.release();
							
							releaseSavedRecorder();

							return true;

						}
					}
				}
				catch (Exception e) {
					// An exception from the size query or the constructor is logged, and the next
					// combination is tried.
					Timber.e(e, e.getMessage());
				}
			}
		}

		return false;
	}

	/**
	 * Called after each successful probe in checkRecordingSource and checkRecording. The reference
	 * is set to null after release, so the same state cannot release that recorder a second time.
	 */
	private void releaseSavedRecorder() {
		if (RecorderApplication.getRecordingState(getActivity()).isStateDefault()) {
			SecondaryRecordingState state = RecorderApplication.getRecordingState(getActivity()).getSecondaryRecordingState();
			if (state.getmRecorder() != null) {
				state.getmRecorder().release();
				state.setmRecorder(null);
			}
		}
	}

	/**
	 * Level 0 shows the no-gain text. Any other level is formatted by DialogCreator.formatGainValue.
	 */
	final void updateGainSummary(int level) {
		if (level == 0) {
			gainPreference.setSummary(getString(R.string.no_gain));
		} else {
			gainPreference.setSummary(DialogCreator.formatGainValue(getActivity(), level));
		}
	}

	/**
	 * Only syncPreferenceState calls this, passing the Bluetooth flag stored by the helper.
	 */
	private void updateBluetoothSummary(boolean enabled) {
		if (enabled) {
			bluetoothPreference.setSummary(R.string.preference_bluetooth_summary_enabled);
		} else {
			bluetoothPreference.setSummary(R.string.preference_bluetooth_summary_disabled);
		}
	}
}
