/*
 * Reads the sync mode and interval from Values and holds them together in SyncSharePreferences.
 */
package com.belnelio.recorder.features.preferences.helper;

import com.belnelio.values.Values;

public class SyncSharePreferenceHelper {
        public static String getSyncEnabled(Values values) {
            // The mode is stored as a string, not a boolean, and reads "disabled" when unset.
            return values.getString("sync","disabled");
        }

        public static int getSyncInterval(Values values) {
            // Gives -1 when no interval has been stored.
            return values.getInt("timeSyncInterval",-1);
        }

    public static class SyncSharePreferences{
        String syncEnabled;
        int syncInterval;

        public SyncSharePreferences(String syncEnabled, int syncInterval) {
            this.syncEnabled = syncEnabled;
            this.syncInterval = syncInterval;
        }

        public SyncSharePreferences(Values values) {
            syncEnabled = SyncSharePreferenceHelper.getSyncEnabled(values);
            syncInterval = SyncSharePreferenceHelper.getSyncInterval(values);
        }
    }
}
