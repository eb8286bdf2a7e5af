/*
 * Holds the listener interfaces for remote config results and the version comparison used by
 * AlphaBetaCompleteListener.
 */
package com.belnelio.recorder.features.remoteconfig;

import android.content.Context;

import com.belnelio.recorder.utils.VersionUtils;

public class RemoteConfigManager {

	public interface OnAlphaBetaDeterminedListener {

		void onAlphaBetaDetermined(boolean mayBeAlphaOrBeta);
	}

	public interface OnRepairDeterminedListener {

		void onRepairDetermined(boolean repairNeeded);
	}

	static boolean isUpdateAvailable(long latestVersionCode, Context context) {

		// The comparison is strictly greater: an installed version code of 42 against a stable
		// version of 42 returns false.
		return VersionUtils.getVersionCode(context.getApplicationContext()) > latestVersionCode;
	}
}
