/*
 * Rewrites a few settings for the new version: recording format becomes m4a, skip-silence is
 * turned off and auto repair is turned on. The settings flag is written last, so an interrupted
 * run repeats every step.
 */
package com.belnelio.recorder.migration;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.belnelio.recorder.features.preferences.helper.AudioPreferenceHelper;
import com.belnelio.recorder.utils.repair.RepairHelper;
import com.belnelio.values.Values;

import timber.log.Timber;

public class Migration4To5Settings {
    private static final String TAG = "Migration4To5Settings";

    @WorkerThread
    static void migrateSettings(@NonNull Values values) {
        Timber.tag(TAG).d("migrateSettings");
        AudioPreferenceHelper.setRecordingFormatToM4a(values);
        values.putBoolean("preference_skipsilence_enabled", false);
        RepairHelper.setAutoRepairEnabled(values, true);
        Migration4To5Preferences.setSettingsMigrationComplete(values);
    }
}
