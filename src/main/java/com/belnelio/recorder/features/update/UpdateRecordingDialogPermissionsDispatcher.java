/*
 * Runs image capture for the update dialog only once WRITE_EXTERNAL_STORAGE is held. If the
 * permission is present the capture starts at once; otherwise it is requested with code 9, and
 * handlePermissionResult runs the capture only for that code when every result is granted.
 */
package com.belnelio.recorder.features.update;

import permissions.dispatcher.PermissionUtils;

final class UpdateRecordingDialogPermissionsDispatcher {
    private static final String[] WRITE_STORAGE_PERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

    private UpdateRecordingDialogPermissionsDispatcher() {
    }

    static void showWithPermissionCheck(UpdateRecordingDialog updateRecordingDialog) {
        if (PermissionUtils.hasSelfPermissions(updateRecordingDialog.getActivity(), WRITE_STORAGE_PERMISSIONS)) {
            updateRecordingDialog.fetchImageForRecording();
        } else {
            updateRecordingDialog.requestPermissions(WRITE_STORAGE_PERMISSIONS, 9);
        }
    }

    static void handlePermissionResult(UpdateRecordingDialog updateRecordingDialog, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 9:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    updateRecordingDialog.fetchImageForRecording();
                }
            default:
        }
    }
}
