package com.belnelio.recorder.data.highlights;

import android.support.annotation.NonNull;

import com.belnelio.values.Values;

/**
 * The second argument to getInt is the fallback used when the key holds no value.
 */
public class HighlightsValues {
    /**
     * Tail duration from the {@link Values}, 5000 by default.
     */
    public static int getTailDuration(@NonNull Values values) {
        return values.getInt("key_tail", 5_000);
    }

    /**
     * Head duration from the {@link Values}, 15000 by default.
     */
    public static int getHeadDuration(@NonNull Values values) {
        return values.getInt("key_head", 15_000);
    }
}
