// Stand-in for com.google.android.gms.wearable.WearableListenerService (Play services wearable, not served). No watch is
// ever paired here, so nothing binds to it and no events arrive; the callbacks are there for subclasses to override.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Every intent gets null, unlike the real service, which hands Play services a binder.
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
