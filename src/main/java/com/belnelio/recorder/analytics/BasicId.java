/*
 * Identifies by a new random UUID on every call, never shortened.
 */
package com.belnelio.recorder.analytics;

import android.content.Context;

public class BasicId extends Id {

    @Override
    public String getId(Context context) {
        return getUUIDPoweredId();
    }
}
