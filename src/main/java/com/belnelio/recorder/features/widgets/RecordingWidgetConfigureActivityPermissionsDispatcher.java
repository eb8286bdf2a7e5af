/*
 * Carries out the runtime permission steps for the widget configuration screen in two stages:
 * audio plus storage, then coarse plus fine location. When every permission in a stage's set is
 * held, that stage calls straight into the activity. Otherwise it shows the activity's rationale
 * dialog, or asks the system with its own request code (10 or 11). handlePermissionsResult maps
 * those codes back to the next step, so the activity's onRequestPermissionsResult must forward to
 * it.
 */
package com.belnelio.recorder.features.widgets;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RecordingWidgetConfigureActivityPermissionsDispatcher {

    /**
     * The same array is used for the held check, the rationale check and the system request, so
     * each stage always asks about the same set.
     */
    private static final String[] recordPermissions = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] locationPermissions = new String[] {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private RecordingWidgetConfigureActivityPermissionsDispatcher() {
    }

    static void requestRecordPermissions(RecordingWidgetConfigureActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, recordPermissions)) {
            target.proceedWithLocationCheck();
        } else {
            // The rationale comes first when the activity asks for it. The request object it
            // receives sends the same system request with code 10 if the user proceeds.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, recordPermissions)) {
                target.showRecordRationale(new ProceedToRecordPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, recordPermissions, 10);
            }
        }
    }

    static void requestLocationPermissions(RecordingWidgetConfigureActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, locationPermissions)) {
            target.proceedToSaveWidget();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
                target.showLocationRationale(new ProceedToRecordWithLocationPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, locationPermissions, 11);
            }
        }
    }

    /**
     * verifyPermissions requires every entry to be granted, so one denial ends the chain with
     * nothing further. Codes other than 10 and 11 are ignored.
     */
    static void handlePermissionsResult(RecordingWidgetConfigureActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
        case 10:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.proceedWithLocationCheck();
            }
            break;
        case 11:
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.proceedToSaveWidget();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Holds the activity weakly so a rationale dialog that outlives it does not keep it alive.
     * proceed does nothing once the activity has been collected, and cancel never does anything.
     */
    private static final class ProceedToRecordPermissionRequest implements PermissionRequest {

        private final WeakReference<RecordingWidgetConfigureActivity> weakTarget;

        private ProceedToRecordPermissionRequest(RecordingWidgetConfigureActivity target) {
            this.weakTarget = new WeakReference<RecordingWidgetConfigureActivity>(target);
        }

        @Override
        public void proceed() {
            RecordingWidgetConfigureActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, recordPermissions, 10);
        }

        @Override
        public void cancel() {
        }
    }

    /**
     * Same pattern as the audio request, but it sends the location set with code 11.
     */
    private static final class ProceedToRecordWithLocationPermissionRequest implements PermissionRequest {

        private final WeakReference<RecordingWidgetConfigureActivity> weakTarget;

        private ProceedToRecordWithLocationPermissionRequest(RecordingWidgetConfigureActivity target) {
            this.weakTarget = new WeakReference<RecordingWidgetConfigureActivity>(target);
        }

        @Override
        public void proceed() {
            RecordingWidgetConfigureActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, locationPermissions, 11);
        }

        @Override
        public void cancel() {
        }
    }
}
