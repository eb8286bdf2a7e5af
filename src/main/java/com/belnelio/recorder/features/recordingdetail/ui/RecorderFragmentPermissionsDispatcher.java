/*
 * Gates two recording flows behind runtime permissions: one needs audio recording and external
 * storage, the other coarse and fine location. Each entry point starts the fragment's action at
 * once if all of its permissions are held. Otherwise it shows the fragment's rationale with a
 * request object, or asks the system directly. The fragment must forward its permission results to
 * onPermissionsResult, which uses the request code to tell the flows apart and then either resumes
 * or reports the denial.
 */
package com.belnelio.recorder.features.recordingdetail.ui;


import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RecorderFragmentPermissionsDispatcher {

    /**
     * The two request codes must differ from each other, because onPermissionsResult dispatches on
     * them.
     */
    private static final int REQUEST_PROCEEDTORECORD = 3;

    private static final String[] PERMISSION_PROCEEDTORECORD = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_PROCEEDTORECORDWITHLOCATION = 4;

    private static final String[] PERMISSION_PROCEEDTORECORDWITHLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private RecorderFragmentPermissionsDispatcher() {
    }

    static void proceedToRecord(RecorderFragment target) {
        // Every listed permission must be held; a single missing one sends the flow to the
        // rationale or request branch.
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_PROCEEDTORECORD)) {
            target.startRecordingChecked();
        }
        else {
            // The rationale gets a request object that holds the fragment weakly; the fragment
            // decides whether to call proceed or cancel.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PROCEEDTORECORD)) {
                target.showAudioRationale(new ProceedToRecordPermissionRequest(target));
            }
            else {
                target.requestPermissions(PERMISSION_PROCEEDTORECORD, REQUEST_PROCEEDTORECORD);
            }
        }
    }

    static void proceedToRecordWithLocation(RecorderFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_PROCEEDTORECORDWITHLOCATION)) {
            target.startRecordingGranted();
        }
        else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PROCEEDTORECORDWITHLOCATION)) {
                target.showLocationRationale(new ProceedToRecordWithLocationPermissionRequest(target));
            }
            else {
                target.requestPermissions(PERMISSION_PROCEEDTORECORDWITHLOCATION, REQUEST_PROCEEDTORECORDWITHLOCATION);
            }
        }
    }

    static void onPermissionsResult(RecorderFragment target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_PROCEEDTORECORD:
                // A denied audio request ends silently here, unlike the location flow below.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRecordingChecked();
                }
                break;
            case REQUEST_PROCEEDTORECORDWITHLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startRecordingGranted();
                }
                else {
                    // A location denial is reported to the fragment, the same call that cancel()
                    // on the location rationale makes.
                    target.onRecordingPermissionDenied();

                }
                break;
            default:
                // Codes from other requests are ignored.
                break;
        }
    }

    /**
     * Holds the fragment weakly so a pending rationale does not keep a destroyed fragment alive.
     * proceed() re-issues the system request, and cancel() does nothing.
     */
    private static final class ProceedToRecordPermissionRequest implements PermissionRequest {

        private final WeakReference<RecorderFragment> weakTarget;

        private ProceedToRecordPermissionRequest(RecorderFragment target) {
            this.weakTarget = new WeakReference<RecorderFragment>(target);
        }

        @Override
        public void proceed() {
            RecorderFragment target = weakTarget.get();
            // If the fragment has already been collected, proceeding does nothing.
            if (target == null) return;
            target.requestPermissions(PERMISSION_PROCEEDTORECORD, REQUEST_PROCEEDTORECORD);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Unlike the record request, cancel() here reports the denial, matching the location case in
     * onPermissionsResult.
     */
    private static final class ProceedToRecordWithLocationPermissionRequest implements PermissionRequest {

        private final WeakReference<RecorderFragment> weakTarget;

        private ProceedToRecordWithLocationPermissionRequest(RecorderFragment target) {
            this.weakTarget = new WeakReference<RecorderFragment>(target);
        }

        @Override
        public void proceed() {
            RecorderFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_PROCEEDTORECORDWITHLOCATION, REQUEST_PROCEEDTORECORDWITHLOCATION);
        }

        @Override
        public void cancel() {
            RecorderFragment target = weakTarget.get();
            if (target == null) return;
            target.onRecordingPermissionDenied();
        }
    }
}
