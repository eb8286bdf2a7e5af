package com.belnelio.recorder.cloud;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.belnelio.recorder.cloud.dropbox.DropboxSyncer;
import com.belnelio.recorder.utils.ErrorLogger;
import com.belnelio.recorder.utils.AppPreferences;
import com.belnelio.recorder.utils.NetworkUtils2;

/**
 * This IntentService executes cloud storage commands sent through intents
 * and hands them to the syncer of the selected sync type.
 * */
public class CloudService extends IntentService {

    // Volatile to ensure consistency between main and background threads/services
    public static volatile boolean syncing = false;
    /**
     * Set once requestPush has run, even when offline, and cleared at the start of each handled
     * intent, so one push at most is requested between two handled intents.
     */
    public static volatile boolean pushed = false;
    public static volatile CloudTask primaryTask = null;
    public static volatile CloudTask secondaryTask = null;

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
            switch (AppPreferences.getPreferences().getString("syncType", "dropbox")) {
                case "dropbox":
                    DropboxSyncer.handleIntent(this, intent);
                    break;
            }
        } catch (Exception e) {
            // Syncer exceptions are logged and swallowed, so the release and the reset of syncing
            // below still run.
            ErrorLogger.log(e);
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
    public static void requestPush(Context context) {
        // When offline no intent is sent, but pushed is still set, so later calls do nothing until
        // a handled intent clears it.
        if (!pushed) {
            if (NetworkUtils2.isOnline(context)) {
                Intent intent = new Intent(context, CloudService.class);
                intent.putExtra("method", "push");
                context.startService(intent);
            }
            pushed = true;
        }
    }

    /**
     * An existing task is cancelled and restarted with the new arguments rather than replaced by a
     * new instance.
     */
    public static void startPrimaryTask(int userId, String uid, String key, String secret, String rootPath) {
        if (primaryTask == null) {
            primaryTask = new CloudTask(userId, uid, key, secret, rootPath);
        } else {
            primaryTask.cancel();
            primaryTask.start(userId, uid, key, secret, rootPath);
        }
    }

    public static void stopPrimaryTask() {
        if (primaryTask != null) {
            primaryTask.cancel();
            // Cleared after cancelling, so the next start builds a new task.
            primaryTask = null;
        }
    }

    public static void startSecondaryTask(int userId, String uid, String key, String secret, String rootPath) {
        if (secondaryTask == null) {
            secondaryTask = new CloudTask(userId, uid, key, secret, rootPath);
        } else {
            secondaryTask.cancel();
            secondaryTask.start(userId, uid, key, secret, rootPath);
        }
    }

    public static void stopSecondaryTask() {
        if (secondaryTask != null) {
            secondaryTask.cancel();
            secondaryTask = null;
        }
    }

    public static void syncNow(Context context) {
        try {
            switch (AppPreferences.getPreferences().getString("syncType", "dropbox")) {
                case "dropbox":
                    DropboxSyncer.syncNow(context);
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void stopSync(Context context) {
        // Delegates to DropboxSyncer without consulting syncType.
        DropboxSyncer.stopSync(context);
    }

    public static Object getSyncStatus() {
        return DropboxSyncer.getSyncStatus();
    }
}
