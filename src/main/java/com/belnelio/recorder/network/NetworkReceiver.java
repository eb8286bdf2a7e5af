/*
 * For any received broadcast, runs a sync check on the network receiver executor supplied by the
 * application component. When the device is connected, sync is allowed and the sync interval has
 * elapsed since lastSyncedAt, it starts CloudService with method "sync" unless a sync is already
 * running, then schedules the next sync from the last sync time. In every other connected case it
 * schedules the regular sync alarm. When disconnected it does nothing. Errors from the check are
 * passed to ExceptionUtils.
 */
package com.belnelio.recorder.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.cloud.CloudService;
import com.belnelio.recorder.utils.AlarmUtils;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.NetworkUtils;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

import timber.log.Timber;

public class NetworkReceiver extends BroadcastReceiver {


    private void checkNetworkAndScheduleSync(Context context) {

        if (NetworkUtils.isConnected(context)) {

            if (NetworkUtils.isSyncAllowed(context)) {
                SharedPreferences sSharedPrefs = RecorderApplication.getValues(context)
                        .getPreferences();
                // Defaults to 0 when never synced, so the elapsed check passes. Example: last
                // 1000000, interval 3600000, now 5000000 gives 4000000 >= 3600000, so a sync
                // starts and the next sync is scheduled from 4600000.
                Long lastSyncedAt = sSharedPrefs.getLong("lastSyncedAt", 0L);

                long syncInterval = AlarmUtils.getSyncInterval(context);
                if (System.currentTimeMillis() - lastSyncedAt >= syncInterval) {
                    // The static CloudService.syncing flag prevents a second start, but the alarm
                    // is still rescheduled below.
                    if (!CloudService.syncing)
                        startCloudSync(context);
                    AlarmUtils.scheduleSyncFrom(context, (lastSyncedAt + syncInterval));
                    return;
                }
            }
            // Reached when sync is not allowed or the interval has not yet elapsed.
            AlarmUtils.scheduleSyncAlarm(context);
        }
    }

    private void startCloudSync(Context context) {
        Intent intent = new Intent(context, CloudService.class);
        intent.putExtra("method", "sync");
        context.startService(intent);
    }

    private void runSyncCheck(Context context) throws Exception {
        checkNetworkAndScheduleSync(context);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // onReceive runs on the main thread, so the check is moved onto the injected executor;
        // completion is logged and errors are reported.
        Completable.fromAction(() -> runSyncCheck(context))
            .subscribeOn(Schedulers
                .from((Executor) RecorderApplication.getComponent(context).getNetworkReceiverExecutor().get()))
            .subscribe(
                NetworkReceiver::logSyncCompleted,
                NetworkReceiver::handleSyncError
            );
    }

    private static void logSyncCompleted() throws Exception {
        Timber.tag("NetworkReceiver").i("Completable done");
    }

    private static void handleSyncError(Throwable throwable) throws Exception {
        ExceptionUtils.reportException(throwable);
    }
}
