/*
 * Gates three fragment actions behind runtime permissions: enabling location, opening the
 * directory chooser and toggling the no-media flag. Each check method runs the action at once if
 * access is already held. Otherwise it shows the fragment's rationale with a PermissionRequest
 * whose proceed asks the system and whose cancel counts as a denial, or it asks the system
 * directly. The system's answer returns through the fragment's onRequestPermissionsResult to
 * handleRequestPermissionsResult, which routes on the request code.
 */
package com.belnelio.recorder.features.preferences;

import android.Manifest.permission;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("ALL") final class CommonPreferenceFragmentPermissionsDispatcher {
	/**
	 * Request codes tell the answers apart. Write and no-media ask for the same permission, so
	 * only their codes, 14 and 15, decide whether a grant opens the chooser or toggles the flag.
	 */
	private static final int REQUEST_LOCATIONPERMISSION = 13;
	private static final int REQUEST_WRITEPERMISSION = 14;
	private static final int REQUEST_NOMEDIAPERMISSION = 15;
	private static final String[] PERMISSION_LOCATIONPERMISSION = new String[] {
			permission.ACCESS_COARSE_LOCATION};
	private static final String[] PERMISSION_WRITEPERMISSION = new String[] {
			permission.WRITE_EXTERNAL_STORAGE};
	private static final String[] PERMISSION_NOMEDIAPERMISSION = new String[] {
			permission.WRITE_EXTERNAL_STORAGE};
	private CommonPreferenceFragmentPermissionsDispatcher() {
	}

	/**
	 * Order of checks: already held, then rationale, then a direct request; the write and no-media
	 * checks below follow the same order.
	 */
	static void checkLocationPermission(CommonPreferenceFragment target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_LOCATIONPERMISSION)) {
			target.enableLocation();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONPERMISSION)) {
			target.showLocationRationale(new ProceedToRecordWithLocationPermissionRequest(target));
		} else {
			target.requestPermissions(PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
		}
	}

	static void checkWritePermission(CommonPreferenceFragment target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_WRITEPERMISSION)) {
			target.onDirectoryPermissionGranted();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_WRITEPERMISSION)) {
			target.showWriteRationale(new ProceedToRecordWithWritePermissionRequest(target));
		} else {
			target.requestPermissions(PERMISSION_WRITEPERMISSION, REQUEST_WRITEPERMISSION);
		}
	}

	static void checkNoMediaPermission(CommonPreferenceFragment target) {
		if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NOMEDIAPERMISSION)) {
			target.toggleNoMedia();
		} else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NOMEDIAPERMISSION)) {
			target.showWriteRationale(new HandleNoMediaClickPermissionRequest(target));
		} else {
			target.requestPermissions(PERMISSION_NOMEDIAPERMISSION, REQUEST_NOMEDIAPERMISSION);
		}
	}

	/**
	 * verifyPermissions decides between grant and denial for the code's action; unknown codes are
	 * ignored. A refused no-media request reuses the write denial toast.
	 */
	static void handleRequestPermissionsResult(CommonPreferenceFragment target, int requestCode,
	                                           int[] grantResults) {
		switch (requestCode) {
			case REQUEST_LOCATIONPERMISSION:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.enableLocation();
			} else {
				target.onLocationPermissionDenied();
			}
			break;
			case REQUEST_WRITEPERMISSION:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.onDirectoryPermissionGranted();
			} else {
				target.onWritePermissionDenied();
			}
			break;
			case REQUEST_NOMEDIAPERMISSION:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.toggleNoMedia();
			} else {
				target.onWritePermissionDenied();
			}
			break;
			default:
			break;
		}
	}

	/**
	 * Holds the fragment weakly so a pending rationale dialog does not keep it alive; once it has
	 * been collected, proceed and cancel do nothing.
	 */
	private static final class ProceedToRecordWithLocationPermissionRequest
			implements PermissionRequest {
		private final WeakReference<CommonPreferenceFragment> weakTarget;

		private ProceedToRecordWithLocationPermissionRequest(CommonPreferenceFragment target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override public void proceed() {
			CommonPreferenceFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.requestPermissions(PERMISSION_LOCATIONPERMISSION, REQUEST_LOCATIONPERMISSION);
		}

		/**
		 * Declining the rationale is handled as a refusal.
		 */
		@Override public void cancel() {
			CommonPreferenceFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.onLocationPermissionDenied();
		}
	}

	/**
	 * Same pattern for the directory write request; cancelling shows the write denial toast.
	 */
	private static final class ProceedToRecordWithWritePermissionRequest
			implements PermissionRequest {
		private final WeakReference<CommonPreferenceFragment> weakTarget;

		private ProceedToRecordWithWritePermissionRequest(CommonPreferenceFragment target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override public void proceed() {
			CommonPreferenceFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.requestPermissions(PERMISSION_WRITEPERMISSION, REQUEST_WRITEPERMISSION);
		}

		@Override public void cancel() {
			CommonPreferenceFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.onWritePermissionDenied();
		}
	}

	/**
	 * Same pattern for the no-media request, with its own request code so a grant leads to
	 * toggleNoMedia.
	 */
	private static final class HandleNoMediaClickPermissionRequest implements PermissionRequest {
		private final WeakReference<CommonPreferenceFragment> weakTarget;

		private HandleNoMediaClickPermissionRequest(CommonPreferenceFragment target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override public void proceed() {
			CommonPreferenceFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.requestPermissions(PERMISSION_NOMEDIAPERMISSION, REQUEST_NOMEDIAPERMISSION);
		}

		@Override public void cancel() {
			CommonPreferenceFragment target = weakTarget.get();
			if (target == null) {
				return;
			}
			target.onWritePermissionDenied();
		}
	}
}
