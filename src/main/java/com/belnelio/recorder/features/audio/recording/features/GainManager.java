/*
 * Applies a user-chosen gain in decibels to raw PCM buffers in place. updateGain reads the dB
 * preference, stores the dB value and the linear factor in the recording state, and publishes the
 * factor to the shared AudioConstants.scale. applyGain reads only that shared field, so updateGain
 * must run before buffers are processed for a new gain to take effect.
 */
package com.belnelio.recorder.features.audio.recording.features;

import android.media.AudioFormat;

import com.belnelio.recorder.features.audio.AudioConstants;
import com.belnelio.recorder.features.audio.recording.objects.SecondaryRecordingState;
import com.belnelio.values.Values;

public class GainManager {


    /**
     * Each little-endian sample is packed into the top bits of a long, scaled as a fraction of the
     * long range, and written back from the top bits of an int. The double-to-int cast saturates,
     * so loud samples clip instead of wrapping. Example: scale 2 and 16-bit sample 16384 give a
     * fraction of 0.5, which becomes 1.0, which saturates to Integer.MAX_VALUE and is written back
     * as 32767. A trailing byte that does not fill a whole sample is left unchanged.
     */
    public static void applyGain(int encoding, byte[] sData) {
        // 0 dB gives 10^0, exactly 1.0, so the buffer is skipped entirely.
        if (AudioConstants.scale == 1) return;

        int byteDepth = encoding == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
        int bytesPerSample = byteDepth / 8;
        int shiftBits = 64 - byteDepth;

        int inIndex = 0;
        int outIndex = 0;
        for (int j = 0; j < sData.length / bytesPerSample; j++) {
            long data = 0;
            for (int v = 0; v < bytesPerSample; v++, inIndex++) {
                long value = (sData[inIndex] & 0xff);
                data += value << (8 * v + shiftBits);
            }

            int gained = (int) ((double) data / Long.MAX_VALUE * AudioConstants.scale * Integer.MAX_VALUE);

            for (int v = 0; v < bytesPerSample; v++, outIndex++) {
                sData[outIndex] = (byte) (gained >>> (8 * v + 32 - byteDepth) & 0xff);
            }
        }
    }

    public static int getGainPreference(Values v) {
        // Gain in dB; 0 when never set, which means no change.
        return v.getInt("preference_audio_gain", 0);
    }

    public static double getGainLinear(SecondaryRecordingState s) {
        // Converts dB to an amplitude factor: 6 dB gives about 1.995 and -6 dB about 0.501.
        // Dividing by 20.0 keeps the division in floating point.
        return Math.pow(10, s.getGainDb() / 20.0);
    }

    public static void updateGain(SecondaryRecordingState recordingState, Values values) {
        recordingState.setGainDb(getGainPreference(values));
        recordingState.setLinearGain(getGainLinear(recordingState));
        // applyGain scales the recorded samples by this factor; 0 dB leaves them untouched.
        AudioConstants.scale = getGainLinear(recordingState);
    }
}
