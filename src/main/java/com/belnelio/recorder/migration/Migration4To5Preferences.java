/*
 * Stores the migration's progress as five boolean flags in Values, read and written by
 * Migration4To5 and the per-part migrators. Every getter defaults to false when its key is absent,
 * every setter writes only true, and no method here clears a flag, so once set a flag stays set.
 * The part flags let each stage be skipped on a resumed run, while the complete flag
 * short-circuits every check.
 */
package com.belnelio.recorder.migration;

import android.support.annotation.NonNull;

import com.belnelio.values.Values;

public class Migration4To5Preferences {
    /**
     * Set when the legacy tables were probed and found non-empty, or by markNoMigrationNeeded;
     * once set, later checks skip the probe.
     */
    private static final String KEY_IS_MIGRATION_NEEDED_CHECKED = "migration_4to5_is_migration_needed_checked";
    private static final String KEY_IS_MIGRATION_COMPLETE = "migration_4to5_is_migration_complete";
    private static final String KEY_IS_MIGRATION_SETTINGS_COMPLETE = "migration_4to5_is_migration_settings_complete";
    private static final String KEY_IS_MIGRATION_TAGS_COMPLETE = "migration_4to5_is_migration_tags_complete";
    private static final String KEY_IS_MIGRATION_RECORDINGS_COMPLETE = "migration_4to5_is_migration_recordings_complete";

    public static boolean isMigrationNeededChecked(@NonNull Values values) {
        return values.getBoolean(KEY_IS_MIGRATION_NEEDED_CHECKED, false);
    }

    public static void setMigrationNeededChecked(@NonNull Values values) {
        values.putBoolean(KEY_IS_MIGRATION_NEEDED_CHECKED, true);
    }

    public static boolean isMigrationComplete(@NonNull Values values) {
        return values.getBoolean(KEY_IS_MIGRATION_COMPLETE, false);
    }

    public static void setMigrationComplete(@NonNull Values values) {
        values.putBoolean(KEY_IS_MIGRATION_COMPLETE, true);
    }

    public static boolean isSettingsMigrationComplete(@NonNull Values values) {
        return values.getBoolean(KEY_IS_MIGRATION_SETTINGS_COMPLETE, false);
    }

    public static void setSettingsMigrationComplete(@NonNull Values values) {
        values.putBoolean(KEY_IS_MIGRATION_SETTINGS_COMPLETE, true);
    }

    public static boolean isTagsMigrationComplete(@NonNull Values values) {
        return values.getBoolean(KEY_IS_MIGRATION_TAGS_COMPLETE, false);
    }

    public static void setTagsMigrationComplete(@NonNull Values values) {
        values.putBoolean(KEY_IS_MIGRATION_TAGS_COMPLETE, true);
    }

    public static boolean isRecordingsMigrationComplete(@NonNull Values values) {
        return values.getBoolean(KEY_IS_MIGRATION_RECORDINGS_COMPLETE, false);
    }

    public static void setRecordingsMigrationComplete(@NonNull Values values) {
        values.putBoolean(KEY_IS_MIGRATION_RECORDINGS_COMPLETE, true);
    }
}
