package com.belnelio.recorder.utils;

public class FadeManager
{
    /**
     * Two equal short fades, followed by one five times as long.
     */
    private static long fadeDurations[] = new long[]{200, 200, 1000};
}
