/*
 * Read-only accessors that turn stored preferences into recording parameters, filling in defaults
 * when nothing was saved: 44100 Hz sample rate, 128 MP3 bitrate and all three audio effects off.
 */
package com.belnelio.recorder.features.audio.recording.features;

import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.values.Values;

public class AudioRecordingSettings {

    public static String getRecordingFormat(Values v) {
        return AudioPreferenceHelper.getRecordingFormat(v);
    }

    public static int getAudioRate(Values v) {
        return v.getInt(AudioPreferenceHelper.AUDIO_RATE, 44100);
    }

    public static int getMp3Bitrate(Values v) {
        return v.getInt(AudioPreferenceHelper.MP3_BITRATE, 128);
    }

    /**
     * Same key and default as AudioEffects uses, so this value matches what
     * checkAndAttachNoiseSuppressor decides.
     */
    public static boolean isNoiseSuppressorEnabled(Values v) {
        return v.getBoolean("preferences_ns_enable", false);
    }

    public static boolean isEchoCancelerEnabled(Values v) {
        return v.getBoolean("preferences_ec_enable", false);
    }

    public static boolean isAutomaticGainControlEnabled(Values v) {
        return v.getBoolean("preferences_agc_enable", false);
    }

}
