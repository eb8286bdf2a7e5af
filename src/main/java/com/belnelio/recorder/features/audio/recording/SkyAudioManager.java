/*
 * All state is static, so every caller in the process shares one set of settings.
 * initializeAudioSettings checks the user's chosen rate and stores it, and findAudioRecord then
 * builds the recorder from it. findNewAudioRecord instead probes a fixed list of rates and keeps
 * the first that works, and createBluetoothAudioRecord fixes the rate at 16000. Every success goes
 * through setSettings, so the getters report the settings stored last.
 */
package com.belnelio.recorder.features.audio.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.belnelio.recorder.features.audio.AudioService;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.values.Values;

import timber.log.Timber;

/**
 * Builds the AudioRecord for a recording (16-bit PCM mono) and keeps the settings of the one last
 * built: source, sample rate, encoding and buffer size.
 */
public class SkyAudioManager {

    /**
     * Probe order for findNewAudioRecord; the first rate that both has a minimum buffer and
     * initializes is kept.
     */
    private static final int[] SAMPLE_RATES = {44100, 48000, 22050, 16000, 11025, 8000};
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    private static int audioSource = MediaRecorder.AudioSource.MIC;
    private static int sampleRate = 44100;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Stays 0 until a setup method runs setSettings; findAudioRecord passes it on unchanged.
     */
    private static int bufferSize;
    /** 1 when the device gives no larger buffer than its minimum, so reads use half of it. */
    private static int legacyMode;

    public static int getAudioFormat() {
        return audioFormat;
    }

    public static int getBufferSize() {
        return bufferSize;
    }

    public static int getLegacyMode() {
        return legacyMode;
    }

    public static int getSampleRate() {
        return sampleRate;
    }

    /**
     * Bytes of 16-bit mono audio per second at the current rate.
     */
    public static double getSkipSilenceValuePerSecond() {
        // Two bytes per 16-bit sample and one channel, so at 44100 Hz this gives 88200 bytes per
        // second.
        return sampleRate * 2.0;
    }

    /**
     * The stored source as a MediaRecorder.AudioSource value; the default name "Microphone" is the
     * microphone.
     */
    static int getAudioSource(Values values) {
        String source = AudioPreferenceHelper.getRecordingSource(values);
        // A missing or non-numeric setting makes parseInt throw NumberFormatException (a null
        // string included), which falls back to the microphone.
        try {
            return Integer.parseInt(source);
        } catch (NumberFormatException e) {
            return MediaRecorder.AudioSource.MIC;
        }
    }

    /**
     * Takes the source and rate from the settings. Returns false when the device has no buffer
     * for that rate.
     */
    public static boolean initializeAudioSettings(AudioService audioService, Values values,
                                                  SecondaryRecordingState recordingState) {
        int rate = AudioPreferenceHelper.getAudioRate(values);
        // getMinBufferSize returns a negative error code when the rate, channel or encoding is not
        // supported, and otherwise the size in bytes.
        int minBuffer = AudioRecord.getMinBufferSize(rate, CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT);
        Timber.tag("SkyAudioManager").d("initializeAudioSettings rate:%d, minBuffer:%d", rate, minBuffer);
        if (minBuffer <= 0) {
            return false;
        }
        // Source and buffer are stored only after the rate check passes, so a failed call leaves
        // the earlier settings untouched.
        audioSource = getAudioSource(values);
        setSettings(rate, minBuffer);
        // The rate is also kept on the recording state, where getmAudioRate prefers it over the
        // manager's rate.
        recordingState.setmAudioRate(rate);
        return true;
    }

    /**
     * Resets legacyMode to 0, so a caller that wants legacy mode must set it after this call, as
     * findNewAudioRecord does.
     */
    private static void setSettings(int rate, int minBuffer) {
        sampleRate = rate;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        legacyMode = 0;
        bufferSize = minBuffer;
    }

    /**
     * An AudioRecord with the settings from initializeAudioSettings, or null if it does not
     * initialize.
     */
    public static AudioRecord findAudioRecord(Values values) {
        // Uses the stored source, rate and buffer; called before initializeAudioSettings, it gets
        // the defaults with a buffer size of 0.
        return createInitialized(audioSource, sampleRate, bufferSize);
    }

    /**
     * Tries the common rates, highest first, until one gives an initialized AudioRecord.
     */
    public static AudioRecord findNewAudioRecord(AudioService audioService, Values values) {
        int source = getAudioSource(values);
        for (int rate : SAMPLE_RATES) {
            int minBuffer = AudioRecord.getMinBufferSize(rate, CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT);
            if (minBuffer <= 0) {
                continue;
            }
            AudioRecord record = createInitialized(source, rate, minBuffer);
            if (record != null) {
                // Settings are stored only for the rate that actually produced a recorder. Rates
                // whose buffer query fails or whose recorder does not initialize are skipped.
                audioSource = source;
                setSettings(rate, minBuffer);
                // Set after setSettings, which would otherwise reset it to 0.
                legacyMode = 1;
                return record;
            }
        }
        // Reached only when no rate in the list works on this device.
        return null;
    }

    /**
     * A 16000 Hz recorder on the given source for a bluetooth headset, or null.
     */
    public static AudioRecord createBluetoothAudioRecord(int micType, SecondaryRecordingState recordingState) {
        int rate = 16000;
        int minBuffer = AudioRecord.getMinBufferSize(rate, CHANNEL_CONFIG, AudioFormat.ENCODING_PCM_16BIT);
        if (minBuffer <= 0) {
            return null;
        }
        AudioRecord record = createInitialized(micType, rate, minBuffer);
        if (record != null) {
            // Only the rate, buffer and legacyMode change here; audioSource keeps whatever the
            // last other setup stored.
            setSettings(rate, minBuffer);
        }
        return record;
    }

    private static AudioRecord createInitialized(int source, int rate, int minBuffer) {
        try {
            // The recorder's own buffer holds many reads, so the marker callbacks keep up.
            AudioRecord record = new AudioRecord(source, rate, CHANNEL_CONFIG,
                    AudioFormat.ENCODING_PCM_16BIT, minBuffer * 30);
            // A constructed AudioRecord can still be uninitialized, and such an instance is
            // released at once so its native resources are not held. With a 3584-byte minimum, the
            // requested buffer is 107520 bytes.
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                return record;
            }
            record.release();
        } catch (Exception e) {
            // The constructor throws IllegalArgumentException for parameters the device rejects;
            // any exception is logged and turned into null.
            Timber.tag("SkyAudioManager").w(e, "AudioRecord failed, rate:%d", rate);
        }
        return null;
    }
}
