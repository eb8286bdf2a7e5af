/*
 * Reads the recording settings (source, container format, MP3 bitrate, sample rate, silence
 * skipping, noise suppression, echo cancellation, gain control, Bluetooth and gain) from a Values
 * store, and writes the format. Each static getter maps one key to one setting with its own
 * fallback. AudioPreferences takes a snapshot of every setting at once, either from Values or from
 * explicit arguments.
 */
package com.belnelio.recorder.features.preferences.helper;

import android.support.annotation.NonNull;

import com.belnelio.values.Values;

public class AudioPreferenceHelper {
    /**
     * Key shared by getRecordingFormat and both format setters, so whatever either setter writes
     * is what the getter returns.
     */
    public static final String RECORDING_FORMAT = "recordingFormat";
    public static final String MP3_BITRATE = "mp3bitrate";
    public static final String AUDIO_RATE = "audioRate";
    /**
     * Fallback for getBitrate when MP3_BITRATE is unset; public and non-final, so changing it
     * alters the default seen by every later read.
     */
    public static int defaultQuality = 128;
    /**
     * Fallback for getAudioRate in Hz when AUDIO_RATE is unset; also public and non-final.
     */
    public static int defaultSampleRate = 44100;

    public static String getRecordingSource(Values values) {

        // Default preference is to use microphone if not set yet by user
        return values.getString("preference_recording_source", "Microphone");
    }

    public static String getRecordingFormat(Values values) {
        return values.getString(RECORDING_FORMAT, "m4a");
    }

    public static void setRecordingFormat(Values values, @NonNull String format) {
        values.putString(RECORDING_FORMAT,format);
    }

    /**
     * Writes the same "m4a" that getRecordingFormat falls back to, so afterwards the stored and
     * default formats agree.
     */
    public static void setRecordingFormatToM4a(Values values) {
        values.putString(RECORDING_FORMAT,"m4a");
    }

    public static int getBitrate(Values values) {
        return values.getInt(MP3_BITRATE, defaultQuality);

    }

    public static int getAudioRate(Values values) {
        return values.getInt(AUDIO_RATE, defaultSampleRate);

    }

    public static boolean getSkipSilence(Values values) {
        return values.getBoolean("preference_skipsilence_enabled",
                false);
    }

    /**
     * Uses the getBoolean overload without a default, so the result for an unset key is whatever
     * Values gives; the echo canceller and AGC getters read the same way.
     */
    public static boolean getNoiseSuppressor(Values values) {
        return values.getBoolean("preferences_ns_enable");
    }

    public static boolean getEchoCanceller(Values values) {
        return values.getBoolean("preferences_ec_enable");
    }

    public static boolean getAGC(Values values) {
        return values.getBoolean("preferences_agc_enable");
    }

    public static boolean getBluetooth(Values values) {
        return values.getBoolean("preference_bluetooth",false);
    }

    /**
     * Gives 0 when the user has never set a gain.
     */
    public static int getGain(Values values) {
        return values.getInt("preference_audio_gain",0);
    }

    public static class AudioPreferences {
        String recordingSource, recordingFormat;
        int bitrate, audioRate;
        boolean skipSilenceEnabled, noiseSupressorEnabled, echoCancellerEnabled, automaticGainControl,
        bluetoothEnabled;
        int gain;

        public AudioPreferences(String recordingSource, String recordingFormat, int bitrate, int audioRate, boolean skipSilenceEnabled, boolean noiseSupressorEnabled, boolean echoCancellerEnabled, boolean automaticGainControl, boolean bluetoothEnabled, int gain) {
            this.recordingSource = recordingSource;
            this.recordingFormat = recordingFormat;
            this.bitrate = bitrate;
            this.audioRate = audioRate;
            this.skipSilenceEnabled = skipSilenceEnabled;
            this.noiseSupressorEnabled = noiseSupressorEnabled;
            this.echoCancellerEnabled = echoCancellerEnabled;
            this.automaticGainControl = automaticGainControl;
            this.bluetoothEnabled = bluetoothEnabled;
            this.gain = gain;
        }

        /**
         * Reads every field through the static getters, so each field gets the same default as a
         * direct getter call would.
         */
        public AudioPreferences(Values values) {
            this.recordingSource = AudioPreferenceHelper.getRecordingSource(values);
            this.recordingFormat = AudioPreferenceHelper.getRecordingFormat(values);
            this.bitrate = AudioPreferenceHelper.getBitrate(values);
            this.audioRate = AudioPreferenceHelper.getAudioRate(values);
            this.skipSilenceEnabled = AudioPreferenceHelper.getSkipSilence(values);
            this.noiseSupressorEnabled = AudioPreferenceHelper.getNoiseSuppressor(values);
            this.echoCancellerEnabled = AudioPreferenceHelper.getEchoCanceller(values);
            this.automaticGainControl = AudioPreferenceHelper.getAGC(values);
            this.bluetoothEnabled = AudioPreferenceHelper.getBluetooth(values);
            this.gain = AudioPreferenceHelper.getGain(values);
        }
    }
}
