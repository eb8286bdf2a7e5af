/*
 * Stores the reference time for the audio-recordings sync in Values; LiveSync uses it as the lower
 * bound of its "updated" query.
 */
package com.belnelio.recorder.data.firestore;

import android.support.annotation.NonNull;

import com.belnelio.values.Values;

public class FirestoreSyncPreferences {

    public static long getReferenceTimeUpdate(@NonNull Values values) {
        // With nothing stored this returns 0, so the listener filter becomes updated > 0.
        return values.getLong("key_reference_time_update", 0L);
    }

    public static void setReferenceTimeUpdate(@NonNull Values values, long timeUpdate) {
        values.putLong("key_reference_time_update", timeUpdate);
    }

    /**
     * Sets the reference update time to one hour before now.
     */
    public static void rewindReferenceTime(@NonNull Values values){
        long now = System.currentTimeMillis();
        // 3600000 ms is 60 × 60 × 1000.
        long lowerBoundTime = now - 3600000L;
        setReferenceTimeUpdate(values, lowerBoundTime);
    }
}
