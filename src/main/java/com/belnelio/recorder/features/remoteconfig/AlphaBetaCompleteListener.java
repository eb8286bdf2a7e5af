/*
 * When a remote config fetch task completes, activates the fetched values and tells the listener
 * whether the installed build is newer than the remote stable_version, which the listener reads as
 * a possible alpha or beta build.
 */
package com.belnelio.recorder.features.remoteconfig;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

final class AlphaBetaCompleteListener implements OnCompleteListener<Void> {

	FirebaseRemoteConfig remoteConfig;

	Context context;

	RemoteConfigManager.OnAlphaBetaDeterminedListener listener;

	@Override
	public void onComplete(@NonNull Task<Void> task) {
		// The task result is not checked, so after a failed fetch the comparison uses whatever
		// values are currently active.
		remoteConfig.activateFetched();
		boolean isUpdateAvailable = RemoteConfigManager.isUpdateAvailable(
				remoteConfig.getLong("stable_version"), context);
		if (isUpdateAvailable) {
			listener.onAlphaBetaDetermined(true);
		} else {
			listener.onAlphaBetaDetermined(false);
		}
	}
}
