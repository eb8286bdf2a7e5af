/*
 * Wraps each IntentService request in a partial wake lock, which keeps the CPU running while a
 * subclass does its work. onHandleIntent is final: it creates and acquires a fresh lock, delegates
 * to onHandleIntentWithWakeLock, then releases the lock. The lock is held in a field between the
 * acquire and release steps.
 */
package com.belnelio.recorder.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakeLockIntentService extends IntentService
{
    PowerManager.WakeLock wakeLock;
    private final int WAKE_LOCK_TYPE = PowerManager.PARTIAL_WAKE_LOCK;
    private String wakeLockName = "wakeLockName";

    public WakeLockIntentService(String name)
    {
        super(name);
        // The service name also serves as the wake lock's tag, replacing the placeholder default.
        wakeLockName = name;
    }

    protected abstract void onHandleIntentWithWakeLock(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        acquireWakeLock();
        onHandleIntentWithWakeLock(intent);
        releaseWakeLock();
    }

    void acquireWakeLock()
    {
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(WAKE_LOCK_TYPE, wakeLockName);
        wakeLock.acquire();
    }

    void releaseWakeLock()
    {
        // The null check and the reset to null make a repeated release call a no-op.
        if (this.wakeLock != null)
        {
            this.wakeLock.release();
            this.wakeLock = null;
        }
    }
}
