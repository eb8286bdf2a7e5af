/*
 * Averages only the positive samples of a 16-bit buffer and divides that mean by a fixed constant;
 * other samples leave both the sum and the count.
 */
package com.belnelio.recorder.features.visualization;

public class AmplitudeCalculator {

    public static double calculateAmplitude(short[] sampleValues) {
        double amplitude = 0;
        int count = sampleValues.length;

        for (short value : sampleValues) {
            if (value > 0)
                amplitude += Math.abs(value);
            else
                // to ignore non-positive samples
                count--;
        }

        amplitude = amplitude / count / 51805.5336;

        return amplitude;
    }
}
