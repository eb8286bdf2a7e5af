/*
 * An intent service that runs the migration while holding a wake lock; it is launched as a
 * foreground service, and its work is handed to Migration4To5ServiceHelper.
 */
package com.belnelio.recorder.migration;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.belnelio.recorder.utils.WakeLockIntentService;

import timber.log.Timber;

public class Migration4To5Service extends WakeLockIntentService {
    private static final String TAG = "Migration4To5Service";

    public Migration4To5Service() {
        super(TAG);
    }

    @Override
    protected void onHandleIntentWithWakeLock(Intent intent) {
        Timber.tag(TAG).d("onHandleIntentWithWakeLock");
        Migration4To5ServiceHelper.handleMigration(this);
    }

    static void launchInForeground(@NonNull Context context) {
        Intent intent = new Intent(context, Migration4To5Service.class);
        ContextCompat.startForegroundService(context, intent);
    }
}
