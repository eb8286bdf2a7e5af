/*
 * When a remote config fetch task completes, activates the fetched values and passes the
 * repair_enabled flag to the listener.
 */
package com.belnelio.recorder.features.remoteconfig;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

final class RepairCompleteListener implements OnCompleteListener<Void> {

    FirebaseRemoteConfig remoteConfig;

    RemoteConfigManager.OnRepairDeterminedListener listener;

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // The task result is not checked, so a failed fetch still reports the repair_enabled value
        // that is currently active.
        remoteConfig.activateFetched();
        boolean isRepairNeeded = remoteConfig.getBoolean("repair_enabled");
        listener.onRepairDetermined(isRepairNeeded);
    }
}
