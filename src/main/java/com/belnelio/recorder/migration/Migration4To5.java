/*
 * Decides at startup whether legacy data must be moved into the new store and, if so, runs that
 * move through a foreground service. checkForMigration runs checkForMigrationSync on the migration
 * executor and hands the boolean to startMigrationIfNeeded, which launches Migration4To5Service;
 * the service later calls startSyncMigration, which runs migrate. All state lives in the
 * Migration4To5Preferences flags held in Values: a needed-checked flag, an overall complete flag
 * and one flag per part. Parts run settings, then tags, then recordings, and each skips itself
 * once its flag is set, so an interrupted run resumes on a later launch.
 */
package com.belnelio.recorder.migration;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.data.RecorderContractHelper;
import com.belnelio.recorder.data.tags.DefaultTagsInitializer;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.values.Values;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

import timber.log.Timber;

public class Migration4To5 {
    private static final String TAG = "Migration4To5";

    /**
     * Only schedules the work and returns at once; the decision runs on the migration executor and
     * the service is started from the success callback.
     */
    public static void checkForMigration(@NonNull final Context context) {
        Timber.tag(TAG).d("checkForMigration4To5");
        final Context applicationContext = context.getApplicationContext();
        final Single<Boolean> checkForMigrationSingle = Single.fromCallable(() -> createSingle(applicationContext));
        final Executor executor = RecorderApplication.getComponent(context).getMigrationExecutor().get();
        final Single<Boolean> single = checkForMigrationSingle.subscribeOn(Schedulers.from(executor));

        // With no observeOn, onSuccess also runs on the executor thread; an exception thrown by
        // the check reaches onFinalError and is reported, not rethrown.
        single.subscribe(aBoolean -> onSuccess(context, aBoolean), throwable -> onFinalError(throwable));
    }

    private static Boolean createSingle(Context applicationContext) throws Exception {
        return Migration4To5.checkForMigrationSync(applicationContext);
    }

    private static void onSuccess(@NonNull Context context, Boolean aBoolean) throws Exception {
        Migration4To5.startMigrationIfNeeded(context, aBoolean);
    }

    private static void onFinalError(Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
    }

    /**
     * Receives the result of checkForMigrationSync: true starts the foreground service that
     * performs the migration, false leaves everything as it is.
     */
    static void startMigrationIfNeeded(@NonNull Context context, boolean isMigrationNeeded) {
        Timber.tag(TAG).d("startMigrationIfNeeded");
        if (isMigrationNeeded) {
            Timber.tag(TAG).i("Migration is needed, starting in service");
            startMigrationService(context);
        } else {
            Timber.tag(TAG).i("Migration is not needed, doing nothing");
        }
    }

    /**
     * Decides from the stored flags. Complete returns false at once. Not complete but already
     * checked returns true, which resumes a migration an earlier run found necessary but did not
     * finish. Otherwise the legacy tables are probed once. Example: the first launch after an
     * upgrade with legacy recordings sets the checked flag and returns true; if the process dies
     * mid-migration, the next launch takes the checked branch and returns true again without
     * probing.
     */
    @NonNull
    static boolean checkForMigrationSync(Context context) {
        Timber.tag(TAG).d("checkForMigration4To5Sync");
        final Values values = RecorderApplication.getValues(context);

        if (!Migration4To5Preferences.isMigrationComplete(values)) {
            Timber.tag(TAG).i("Migration is not complete");
            if (!Migration4To5Preferences.isMigrationNeededChecked(values)) {
                Timber.tag(TAG).i("Migration need has not been checked");
                final boolean isMigrationNeeded = checkIfMigrationIsNeeded(context, values);
                if (!isMigrationNeeded) {
                    Timber.tag(TAG).i("Migration is not needed");
                    // Default tags are seeded only on this branch, where no legacy data was found;
                    // when a migration is needed this call is skipped.
                    DefaultTagsInitializer.initializeDefaultTagsIfNotMigratingAndNotInitializedBefore(context, values);
                } else {
                    Timber.tag(TAG).i("Migration is needed");
                }
                return isMigrationNeeded;
            } else {
                Timber.tag(TAG).i("Migration has been checked");
                // Migration is needed but it hasn't been completed
                return true;
            }
        } else {
            Timber.tag(TAG).i("Migration is complete, not doing anything");
            return false;
        }
    }

    static boolean checkIfMigrationIsNeeded(@NonNull Context context, @NonNull Values values) {
        Timber.tag(TAG).d("checkIfMigrationIsNeeded");
        // Tags are probed before recordings, and the first table with any row settles the answer;
        // only when both are empty does markNoMigrationNeeded run.
        if (checkMigrationNeededBasedOnTags(context, values)) {
            return true;
        }
        if (checkMigrationNeededBasedOnRecordings(context, values)) {
            return true;
        }
        return markNoMigrationNeeded(values);
    }

    /**
     * Sets the overall flag, all three part flags and the checked flag, so later launches get
     * false from the first test in checkForMigrationSync and startSyncMigration does nothing. It
     * always returns false so checkIfMigrationIsNeeded can return its result directly.
     */
    static boolean markNoMigrationNeeded(@NonNull Values values) {
        Timber.tag(TAG).d("noMigrationIsNeeded");
        Timber.tag(TAG).i("No migration is needed, storing migration completion (and others) so we never check again");
        Migration4To5Preferences.setMigrationComplete(values);
        Migration4To5Preferences.setRecordingsMigrationComplete(values);
        Migration4To5Preferences.setSettingsMigrationComplete(values);
        Migration4To5Preferences.setTagsMigrationComplete(values);
        Migration4To5Preferences.setMigrationNeededChecked(values);
        return false;
    }

    static boolean checkMigrationNeededBasedOnRecordings(@NonNull Context context, @NonNull Values values) {
        Timber.tag(TAG).d("checkMigrationNeededBasedOnRecording");
        Cursor cursor = RecorderContractHelper.queryAllRecordings(context);
        // A null cursor or zero rows counts as no legacy recordings; with one or more rows the
        // checked flag is stored before answering true.
        if (cursor != null && cursor.getCount() > 0) {
            Migration4To5Preferences.setMigrationNeededChecked(values);
            return true;
        }
        return false;
    }

    static boolean checkMigrationNeededBasedOnTags(@NonNull Context context, @NonNull Values values) {
        Timber.tag(TAG).d("checkMigrationNeededBasedOnTags");
        Cursor cursor = Migration4To5Tags.queryAllTags(context);
        if (cursor != null && cursor.getCount() > 0) {
            Migration4To5Preferences.setMigrationNeededChecked(values);
            return true;
        }
        return false;
    }

    static void startMigrationService(@NonNull Context context) {
        Timber.tag(TAG).d("startInService");
        Migration4To5Service.launchInForeground(context);
    }

    /**
     * Entry point used by the migration service; once the overall flag is set it returns without
     * work, for example when the service is started again after a finished run.
     */
    public static void startSyncMigration(@NonNull Context context, @NonNull Values values) {
        Timber.tag(TAG).d("startSync");
        if (!Migration4To5Preferences.isMigrationComplete(values)) {
            migrate(context, values);
        }
    }

    static void migrate(@NonNull Context context, @NonNull Values values) {
        Timber.tag(TAG).d("migrate");
        migrateSettingsIfNeeded(values);
        migrateTagsIfNeeded(context, values);
        // Recordings link to tags by name through tags already in Realm (see
        // Migration4To5Recordings), so they run only after the tags flag is set; if tags did not
        // finish, recordings wait for a later run.
        if (Migration4To5Preferences.isTagsMigrationComplete(values)) {
            Timber.tag(TAG).i("Migration tags is complete, moving to recordings");
            migrateRecordingsIfNeeded(context, values);
        }
        // The overall flag is set only when all three part flags are true; otherwise it stays
        // false, and the next checkForMigrationSync returns true through the checked branch.
        if (Migration4To5Preferences.isSettingsMigrationComplete(values) &&
                Migration4To5Preferences.isTagsMigrationComplete(values) &&
                Migration4To5Preferences.isRecordingsMigrationComplete(values)) {
            Timber.tag(TAG).i("Migration is complete!");
            Migration4To5Preferences.setMigrationComplete(values);
        } else {
            Timber.tag(TAG).i("Migrate is NOT COMPLETE");
        }
    }

    static void migrateRecordingsIfNeeded(@NonNull Context context, @NonNull Values values) {
        Timber.tag(TAG).d("migrateRecordingsIfNeeded");
        if (!Migration4To5Preferences.isRecordingsMigrationComplete(values)) {
            Migration4To5Recordings.migrateRecordings(context, values, false);
            Timber.tag(TAG).i("Migrate recordings is Complete!");
        } else {
            Timber.tag(TAG).i("Migrate recordings is not needed");
        }
    }

    static void migrateTagsIfNeeded(@NonNull Context context, @NonNull Values values) {
        Timber.tag(TAG).d("migrateTagsIfNeeded");
        if (!Migration4To5Preferences.isTagsMigrationComplete(values)) {
            Migration4To5Tags.migrateTags(context, values, false);
            Timber.tag(TAG).i("Migrate tags is complete");
        } else {
            Timber.tag(TAG).i("Migrate Tags is not needed");
        }
    }

    static void migrateSettingsIfNeeded(@NonNull Values values) {
        Timber.tag(TAG).d("migrateSettingsIfNeeded");
        if (!Migration4To5Preferences.isSettingsMigrationComplete(values)) {
            Migration4To5Settings.migrateSettings(values);
            Timber.tag(TAG).i("Migrate settings is complete");
        } else {
            Timber.tag(TAG).i("Migrate settings is not needed");
        }
    }
}
