/*
 * Routes the fragment's storage permission check before sync is toggled. It calls proceedToSync
 * when the permission is already held, shows the rationale dialog when Android asks for one, and
 * otherwise requests the permission. Results come back through the fragment's
 * onRequestPermissionsResult to onPermissionResult, which calls proceedToSync on grant and
 * onWriteDenied otherwise.
 */
package com.belnelio.recorder.features.preferences;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SyncSharePreferenceFragmentPermissionsDispatcher {
    private static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Used both for direct requests and for requests made from the rationale dialog, so both reach
     * the same branch of onPermissionResult.
     */
    private static final int REQUEST_SYNC_TOGGLE = 16;

    private SyncSharePreferenceFragmentPermissionsDispatcher() {
    }

    static void requestWritePermission(SyncSharePreferenceFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissions)) {
            target.proceedToSync();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
            target.showWriteRationale(new ProceedToSyncWithWritePermissionRequest(target));
        } else {
            // Calls requestPermissions with REQUEST_SYNC_TOGGLE. onPermissionResult reacts only
            // when that request code comes back.
            target.requestPermissions(storagePermissions, REQUEST_SYNC_TOGGLE);
        }
    }

    static void onPermissionResult(SyncSharePreferenceFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SYNC_TOGGLE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.proceedToSync();
                } else {
                    target.onWriteDenied();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handed to the rationale dialog. The fragment is held weakly so a dialog that outlives it
     * does not keep it alive, and both actions do nothing once it has been collected.
     */
    private static final class ProceedToSyncWithWritePermissionRequest implements PermissionRequest {
        private final WeakReference<SyncSharePreferenceFragment> fragmentRef;

        private ProceedToSyncWithWritePermissionRequest(SyncSharePreferenceFragment target) {
            this.fragmentRef = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SyncSharePreferenceFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.requestPermissions(storagePermissions, REQUEST_SYNC_TOGGLE);
        }

        @Override
        public void cancel() {
            SyncSharePreferenceFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onWriteDenied();
        }
    }
}
