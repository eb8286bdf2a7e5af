/*
 * Holds a shared lock object and reads the id extra that CompressionSettings.putId writes.
 */
package com.belnelio.recorder.features.audio.recording.features.compression.objects;

import android.content.Intent;

public class CompressionState {
    public volatile Object stateLock = new Object();

    public static String getIdFromIntent(Intent intent)
    {
        return intent.getStringExtra("id");
    }
}
