package com.belnelio.recorder.data.tags;

import android.support.annotation.NonNull;

import com.belnelio.values.Values;

/**
 * This class defines helper methods for saving the tag related preferences across the project
 */
public class TagPreferences {

    /**
     * KEY for tags updated preference value
     */
    private static final String KEY_TAG_UPDATED_TIME = "key_tag_updated_time";

    /**
     * KEY for the flag telling whether the default tags were initialized
     */
    private static final String KEY_DEFAULT_TAGS_INITIALIZED =
            "key_default_tags_initialized";

    //region ------------------------------------------------- Shared preference
    /**
     * Gets the time when tags were last updated
     */
    public static long getTagUpdatedTime(@NonNull Values prefs) {
        // 0 is returned when no update time was ever stored.
        return prefs.getLong(KEY_TAG_UPDATED_TIME, 0L);
    }

    /**
     * Cache the epoch millis of time when tags were last modified
     */
    public static void setTagUpdatedTime(@NonNull Values prefs, long millis) {
        prefs.putLong(KEY_TAG_UPDATED_TIME, millis);
    }

    /**
     * Checks if default tags were initialized once
     */
    public static boolean isDefaultTagsInitialized(@NonNull Values prefs) {
        // False until markDefaultTagsInitialized runs, so a fresh install reports not initialized.
        return prefs.getBoolean(KEY_DEFAULT_TAGS_INITIALIZED, false);
    }

    /**
     * Marks that the default tags have been initialized once
     */
    public static void markDefaultTagsInitialized(@NonNull Values prefs) {
        // Nothing in this class sets the flag back to false.
        prefs.putBoolean(KEY_DEFAULT_TAGS_INITIALIZED, true);
    }
    //endregion ------------------------------------------------- Shared preference
}
