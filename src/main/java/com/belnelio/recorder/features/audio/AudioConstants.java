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


}
