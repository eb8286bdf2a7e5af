package com.belnelio.recorder.features.audio;

/**
 * These fields are public, mutable statics, so any assignment changes the value for every reader
 * in the process.
 */
public class AudioConstants {

    public static long delayMillis = 200;

    public static long intervalMillis = 50;

    public static int maxRetries = 3;

    public static int maxItems = 50;

    public static int bufferSize = 30;

    public static double scale = 1;

    public static String writeAccessKey = "writeAccessGiven";

    // Waveform drawing: a raw sample divided by the scale gives its pixel offset from the centre
    // line; a thickness of 2 or 3 draws one or two more pixels below each point.
    public static float visualizerScale = 100;

    public static int visualizerThickness = 2;


}
