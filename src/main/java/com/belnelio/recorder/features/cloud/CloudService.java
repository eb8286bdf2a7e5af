package com.belnelio.recorder.features.cloud;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.belnelio.recorder.RecorderApplication;
import com.belnelio.recorder.features.cloud.dropbox.DropboxManager;
import com.belnelio.recorder.utils.ExceptionUtils;
import com.belnelio.recorder.utils.NetworkUtils;

/**
 * This IntentService executes cloud storage commands sent through intents
 * and hands them to the syncer of the selected sync type.
 * */
public class CloudService extends IntentService {

    // Volatile to ensure consistency between main and background threads/services
    public static volatile boolean syncing = false;
    /**
     * Set once startPushService has run, even when offline, and cleared at the start of each handled
     * intent, so one push at most is requested between two handled intents.
     */
    public static volatile boolean pushed = false;

    // Held while an intent is being handled
    PowerManager.WakeLock wl;

    public CloudService() {
        super("cloudservice");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Stays true for the whole handling of one intent. IntentService handles intents one at a
        // time on its worker thread.
        syncing = true;
        pushed = false;

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off while the syncer works.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CloudService");
        wl.acquire();
        try {
            // syncType defaults to "dropbox". Any other value leaves the intent unhandled.
            switch (RecorderApplication.getValues(this).getString("syncType", "dropbox")) {
                case "dropbox":
                    DropboxManager.handleIntent(this, intent);
                    break;
            }
        } catch (Exception e) {
            // Syncer exceptions are logged and swallowed, so the release and the reset of syncing
            // below still run.
            ExceptionUtils.reportException(e);
        }
        if (wl != null) {
            wl.release();
            wl = null;
        }
        syncing = false;
    }

    /**
     * Register cloud push.
     *
     * @param context The context.
     */
    public static void startPushService(Context context) {
        // When offline no intent is sent, but pushed is still set, so later calls do nothing until
        // a handled intent clears it.
        if (!pushed) {
            if (NetworkUtils.isConnected(context)) {
                Intent intent = new Intent(context, CloudService.class);
                intent.putExtra("method", "push");
                context.startService(intent);
            }
            pushed = true;
        }
    }

    public static void syncNow(Context context) {
        try {
            switch (RecorderApplication.getValues(context).getString("syncType", "dropbox")) {
                case "dropbox":
                    context.startService(new Intent(context, CloudService.class).putExtra("method", "sync"));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtils.reportException(e);
        }
    }

    public static void stopSync(Context context) {
        // Delegates to DropboxManager without consulting syncType.
        DropboxManager.disableSync(context);
    }

    public static Object getSyncStatus() {
        return syncing;
    }
}
