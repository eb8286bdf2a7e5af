package com.belnelio.recorder.features.audio.recording.features.permissions;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes permission results by request code. RECORD (0) and LOCATION (1) must stay distinct, and
 * each array must match the permissions on the activity's annotated methods.
 */
final class AskRecordingPermissionsActivityPermissionsDispatcher {
  private static final String[] recordPermissions = {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int RECORD = 0;

  private static final String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION",
      "android.permission.ACCESS_FINE_LOCATION"};

  private static final int LOCATION = 1;

  private AskRecordingPermissionsActivityPermissionsDispatcher() {
  }

  /**
   * Show runtime permission according to the permissions requirements of the annotated method.
   * @param target Activity or Fragment which permissions will be asked
   */
  static void proceedToRecordWithPermissionCheck(AskRecordingPermissionsActivity target) {
    // If the permissions are already granted, the step runs directly. Otherwise the rationale
    // dialog or the system prompt comes first, and the step resumes from
    // onRequestPermissionsResult.
    if (PermissionUtils.hasSelfPermissions(target, recordPermissions)) {
      target.proceedToRecord();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, recordPermissions)) {
        target.showRecordAudioRationale(new ProceedToRecordPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, recordPermissions, RECORD);
      }
    }
  }

  /**
   * Show runtime permission according to the permissions requirements of the annotated method.
   * @param target Activity or Fragment which permissions will be asked
   */
  static void proceedToRecordWithLocationWithPermissionCheck(AskRecordingPermissionsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, locationPermissions)) {
      target.proceedToRecordWithLocation();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, locationPermissions)) {
        target.showLocationRationale(new ProceedToRecordWithLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, locationPermissions, LOCATION);
      }
    }
  }

  /**
   * Dispatches the permission request result to the annotated methods.
   * @param target Activity or Fragment which permissions were asked
   */
  static void onRequestPermissionsResult(AskRecordingPermissionsActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case RECORD:
        // A denied record result calls nothing, so no recording is started from here.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.proceedToRecord();
        }
        break;
      case LOCATION:
        // The break sits inside the if. A denied location result falls through to
        // onLocationPermissionDenied, which still starts recording.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.proceedToRecordWithLocation();
          break;
        }
        target.onLocationPermissionDenied();
        break;
      default:
        break;
    }
  }

  /**
   * Holds the activity weakly so a dialog keeping this request does not keep a destroyed activity
   * alive. If the activity is gone, proceed and cancel do nothing.
   */
  private static final class ProceedToRecordWithLocationPermissionRequest implements PermissionRequest {
    private final WeakReference<AskRecordingPermissionsActivity> weakTarget;

    private ProceedToRecordWithLocationPermissionRequest(AskRecordingPermissionsActivity target) {
      this.weakTarget = new WeakReference<AskRecordingPermissionsActivity>(target);
    }

    @Override
    public void proceed() {
      AskRecordingPermissionsActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, locationPermissions, LOCATION);
    }

    @Override
    public void cancel() {
      AskRecordingPermissionsActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.onLocationPermissionDenied();
    }
  }

  private static final class ProceedToRecordPermissionRequest implements PermissionRequest {
    private final WeakReference<AskRecordingPermissionsActivity> weakTarget;

    private ProceedToRecordPermissionRequest(AskRecordingPermissionsActivity target) {
      this.weakTarget = new WeakReference<AskRecordingPermissionsActivity>(target);
    }

    @Override
    public void proceed() {
      AskRecordingPermissionsActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, recordPermissions, RECORD);
    }

    /**
     * Dismissing the record rationale does nothing, so recording is not started.
     */
    @Override
    public void cancel() {
    }
  }
}
