/*
 * Starts a cloud sync on each broadcast when the device is connected, syncing is allowed and at
 * least one sync interval has passed since lastSyncedAt. It also schedules a future sync once per
 * process, guarded by the static scheduled flag. If the interval has not passed or syncing is not
 * allowed, it only schedules; with no connection it does nothing.
 */
package com.belnelio.recorder.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnelio.recorder.cloud.CloudService;
import com.belnelio.recorder.utils.AppPreferences;
import com.belnelio.recorder.utils.NetworkUtils;
import com.belnelio.recorder.utils.SyncScheduler;

public class NetworkReceiver extends BroadcastReceiver {

    public static boolean scheduled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context)) {
            if (NetworkUtils.canSync(context)) {
                // Example: with lastSyncedAt at 1,000,000 and an interval of 600,000, a sync
                // starts only once the clock reads 1,600,000 or later, and it is skipped while
                // CloudService.syncing is set.
                Long lastSyncedAt = AppPreferences.get().getLong("lastSyncedAt", 0);
                long syncInterval = SyncScheduler.getSyncInterval(context);
                if (System.currentTimeMillis() - lastSyncedAt >= syncInterval) {
                    if (!CloudService.syncing)
                        startCloudSync(context);
                    if (!scheduled) {
                        SyncScheduler.scheduleAt(context, lastSyncedAt + syncInterval);
                        scheduled = true;
                    }
                    return;
                }
            }
            if (!scheduled) {
                SyncScheduler.schedule(context);
                scheduled = true;
            }
        }
    }

    private void startCloudSync(Context context) {
        Intent intent = new Intent(context, CloudService.class);
        intent.putExtra("method", "sync");
        context.startService(intent);
    }
}
