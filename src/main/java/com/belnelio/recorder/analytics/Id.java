/*
 * Base for identifier strategies: subclasses implement getId and can fall back on a random UUID.
 */
package com.belnelio.recorder.analytics;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.UUID;

public abstract class Id {
    public abstract String getId(Context context);

    protected String getUUIDPoweredId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Keeps the first 32 characters, so a 36-character UUID such as
     * 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567-e89b-12d3-a456-42661417. Null and
     * shorter strings are returned unchanged.
     */
    @Nullable
    public static String getStringLength32(String id) {
        if (id == null) {
            return id;
        }
        if (id.length() > 32) {
            return id.substring(0, 32);
        } else {
            return id;
        }
    }
}
