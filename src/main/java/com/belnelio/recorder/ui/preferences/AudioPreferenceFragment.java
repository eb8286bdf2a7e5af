package com.belnelio.recorder.ui.preferences;

import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.belnelio.recorder.R;
import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.audio.core.AudioService;
import com.belnelio.recorder.utils.AppPreferences;
import com.belnelio.recorder.utils.ErrorLogger;
import com.belnelio.recorder.utils.GainFormatter;
import com.belnelio.recorder.utils.Logger;
import com.belnelio.recorder.utils.AnalyticsTracker;

import java.util.Arrays;
import java.util.List;

/**
 * Audio settings screen. loadPreferenceValues derives summaries and enabled states from stored
 * preferences. checkRecording also writes the first working rate, channel configuration and format
 * it finds.
 */
public class AudioPreferenceFragment extends BasePreferenceFragment {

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
    private CheckBoxPreference noiseSuppressorPreference;
    private CheckBoxPreference echoCancelerPreference;
    private CheckBoxPreference agcPreference;

	/**
	 * Level in dB, used when no skip-silence level has been stored.
	 */
	final int defaultSkipSilenceLevel = 25;

	private Preference.OnPreferenceChangeListener rateChangeListener = new RateChangeListener(this);
	private Preference.OnPreferenceChangeListener sourceChangeListener = new SourceChangeListener(this);
	private Preference.OnPreferenceChangeListener formatChangeListener = new FormatChangeListener(this);
	private Preference.OnPreferenceChangeListener mp3BitrateChangeListener = new Mp3BitrateChangeListener(this);
	private Preference.OnPreferenceChangeListener skipSilenceChangeListener = new SkipSilenceChangeListener(this);
	private Preference.OnPreferenceChangeListener showSilenceChangeListener = new ShowSilenceChangeListener(this);
	private Preference.OnPreferenceChangeListener noiseSuppressorChangeListener = new NoiseSuppressorChangeListener(this);
	private Preference.OnPreferenceChangeListener echoCancelerChangeListener = new EchoCancelerChangeListener(this);
	private Preference.OnPreferenceChangeListener agcChangeListener = new AgcChangeListener(this);

	private Preference.OnPreferenceClickListener bluetoothClickListener = new BluetoothClickListener(this);
	private Preference.OnPreferenceClickListener aacNoticeClickListener = new AacNoticeClickListener(this);
	private Preference.OnPreferenceClickListener gainClickListener = new GainClickListener(this);
	private Preference.OnPreferenceClickListener skipSilenceLevelClickListener = new SkipSilenceLevelClickListener(this);

	@Override
	public void onStart() {
		super.onStart();		
		AnalyticsTracker.trackScreen(getActivity());		
	}

	@Override
	int getPreferencesResource() {
		return R.xml.preference_audio;
	}

	@Override
	String getTitleText() {
		return getString(R.string.preferences_audio_title);
	}

	@Override
	void findPreferences() {
		ratePreference = (ListPreference) findPreference("audioRate");
		sourcePreference = (ListPreference) findPreference("source");
		formatPreference = (ListPreference) findPreference("audioFormat");
		aacNoticePreference = findPreference("aacNotice");
		mp3BitratePreference = (ListPreference) findPreference("mp3bitrate");
		gainPreference = findPreference("audioGain");
		bluetoothPreference = findPreference("enableBluetooth");
		skipSilencePreference = (CheckBoxPreference) findPreference("enableSkipSilence");
		skipSilenceLevelPreference = findPreference("skipSilenceLevel");
		showSilencePreference = (CheckBoxPreference) findPreference("enableShowSilenceOnRecording");
		noiseSuppressorPreference = (CheckBoxPreference) findPreference("enableNoiseSuppressor");
		echoCancelerPreference = (CheckBoxPreference) findPreference("enableEchoCanceler");
		agcPreference = (CheckBoxPreference) findPreference("enableAutomaticGainControl");
	}

	@Override
	void setChangeListeners() {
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
	void loadPreferenceValues() {
		String indexPreference = AppPreferences.getString("preference_recording_source", "Microphone");

		List<String> array=Arrays.asList(getResources().getStringArray(R.array.source_type));
		List<String> arrayValues=Arrays.asList(getResources().getStringArray(R.array.source_type_value));
		// A stored source missing from source_type_value falls back to index 1, not 0.
		int index=arrayValues.indexOf(indexPreference);
		if(index==-1) index=1;

		sourcePreference.setSummary(array.get(index));
		sourcePreference.setValueIndex(index);

		// The format defaults to wav. Only wav disables the bitrate list. aac, aacr and m4a each
		// disable the rate list instead. An unrecognized format leaves the format summary as it
		// was but still enables the bitrate list.
		String defaultValue = AppPreferences.getString("recordingFormat", "wav");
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
			int bitrate = AppPreferences.getIntOrMinusOne("mp3bitrate");
			if (bitrate != -1) {
				List<String> array1 = Arrays.asList(getResources().getStringArray(R.array.mp3bitrate));
				List<String> arrayValues1 = Arrays.asList(getResources().getStringArray(R.array.mp3bitrateValues));
				int bitrateIndex = arrayValues1.indexOf(String.valueOf(bitrate));
				if (bitrateIndex >= 0)
					mp3BitratePreference.setSummary(array1.get(bitrateIndex));
				else
					mp3BitratePreference.setSummary(R.string.preferences_audio_mp3bitrate_summary);
			}
			else {
				mp3BitratePreference.setSummary(R.string.preferences_audio_mp3bitrate_summary);
			}
		}

		List<String> array1 = Arrays.asList(getResources().getStringArray(R.array.rate));
		List<String> arrayValues1 = Arrays.asList(getResources().getStringArray(R.array.rateValues));
		// A rate not found in rateValues shows the first rate label.
		int rateIndex = arrayValues1.indexOf(String.valueOf(ratePreference.getValue()));
		if (rateIndex >= 0)
			ratePreference.setSummary(array1.get(rateIndex));
		else
			ratePreference.setSummary(array1.get(0));

		if(defaultValue.equals("wav"))
			mp3BitratePreference.setEnabled(false);
		else
			mp3BitratePreference.setEnabled(true);


		SharedPreferences prefs = AppPreferences.getPreferences();
		prefs.edit();


		// A stored integer rate overrides the list's value. The rate summary above was computed
		// before this override runs.
		int ratePreferenceEve = prefs.getInt("audioRate", -1);
		if (ratePreferenceEve != -1) {
			ratePreference.setValue(String.valueOf(ratePreferenceEve));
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

		boolean bluetoothEnabled = AppPreferences.getBoolean("preference_bluetooth", false);
		updateBluetoothSummary(bluetoothEnabled);

        noiseSuppressorPreference.setChecked(AppPreferences.getBoolean("preferences_ns_enable"));
        echoCancelerPreference.setChecked(AppPreferences.getBoolean("preferences_ec_enable"));

        final boolean agcEnabled = AppPreferences.getBoolean("preferences_agc_enable");

		// The gain summary is set first and then cleared when automatic gain control is on,
		// because the gain row is disabled in that case.
		final int gainLevel = AppPreferences.getInt("preference_audio_gain", 0);
		updateGainSummary(gainLevel);

        if (agcEnabled) {
            gainPreference.setEnabled(false);
            gainPreference.setSummary("");
        }
        else {
            gainPreference.setEnabled(true);
        }

        agcPreference.setChecked(agcEnabled);
	}

	/**
	 * Returns true if sourceId opens at the stored rate (default 44100) with any format and
	 * channel combination. Combinations are tried 16-bit before 8-bit and mono before stereo.
	 * Nothing is stored.
	 */
	boolean checkRecordingSource(int sourceId)
	{
		int rate = AppPreferences.getInt("audioRate", 44100);
		short[] channelConfigs = { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO };
		short[] audioFormats = { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT };

		for (short audioFormat : audioFormats) {
			for (short channelConfig : channelConfigs) {
				try {
					Logger.debug("[checkRecordingSource] trying: c:" + channelConfig + ", f:" + audioFormat + ", r:" + rate);
					int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

					// ERROR_BAD_VALUE means this combination is rejected, so no recorder is
					// constructed for it.
					if (bufferSize != AudioRecord.ERROR_BAD_VALUE)
					{
						AudioRecord r = new AudioRecord(sourceId, rate, channelConfig, audioFormat, bufferSize);

						if (r.getState() == AudioRecord.STATE_INITIALIZED)
						{

							// The probe recorder is released straight away so that the source is
							// free again.
							r.release();
							
							// Only when recordingStatus is 0 is the shared AudioService recorder
							// also released and cleared. Otherwise it is left untouched.
							if (RecorderApplication.recordingStatus == 0){
								if(AudioService.audioRecord!=null){
									AudioService.audioRecord.release();
									AudioService.audioRecord=null;
								}	
							}

							return true;
						}
					}
				}
				catch (Exception e) {
					// A failing combination is logged, and the loop moves on to the next one.
					ErrorLogger.log(e);
					Logger.error(e.getMessage());
				}
			}
		}

		return false;
	}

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
		short[] audioFormats =
				{ AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT };
		short[] channelConfigs =
				{ AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO };

		for (short audioFormat : audioFormats) {
			for (short channelConfig : channelConfigs) {
				try {
					Logger.debug("[checkRecording] trying: c:" + channelConfig
							+ ", f:" + audioFormat + ", r:" + rate);
					int bufferSize = AudioRecord.getMinBufferSize(rate,
							channelConfig, audioFormat);

					if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
						AudioRecord r = new AudioRecord(sourceId, rate,
								channelConfig, audioFormat, bufferSize);

						if (r.getState() == AudioRecord.STATE_INITIALIZED)
						{
							SharedPreferences.Editor edit = AppPreferences.getPreferences().edit();
							edit.putInt(
									"audioRate",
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
							
							if (RecorderApplication.recordingStatus == 0) {
								if(AudioService.audioRecord!=null){
									AudioService.audioRecord.release();
									AudioService.audioRecord=null;
								}
								
							}

							return true;

						}
					}
				}
				catch (Exception e) {
					ErrorLogger.log(e);
					Logger.error(e.getMessage());
				}
			}
		}

		return false;
	}

	/**
	 * Level 0 shows the no-gain text. Any other level is formatted by GainFormatter.
	 */
	final void updateGainSummary(int level) {
		if (level == 0) {
			gainPreference.setSummary(getString(R.string.no_gain));
		} else {
			gainPreference.setSummary(GainFormatter.format(getActivity(), level));
		}
	}

	private void updateBluetoothSummary(boolean b) {
		if (b) {
			bluetoothPreference.setSummary(R.string.preference_bluetooth_summary_enabled);
		} else {
			bluetoothPreference.setSummary(R.string.preference_bluetooth_summary_disabled);
		}
	}
}
