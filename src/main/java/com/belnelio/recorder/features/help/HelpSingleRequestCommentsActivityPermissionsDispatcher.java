/*
 * Routes the activity's storage-permission requests to its annotated callbacks.
 * requestStoragePermissions calls onStorageGranted at once when the permission is held, shows the
 * rationale with a pending request object when one is due, or otherwise asks the system. The
 * activity's onRequestPermissionsResult then passes the answer to handlePermissionResult, which
 * picks the granted, denied or never-ask-again callback.
 */
package com.belnelio.recorder.features.help;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HelpSingleRequestCommentsActivityPermissionsDispatcher {
  private static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE"};

  private HelpSingleRequestCommentsActivityPermissionsDispatcher() {
  }

  static void requestStoragePermissions(HelpSingleRequestCommentsActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
      target.onStorageGranted();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
      target.showRationale(new ProceedWithAttachmentsPermissionRequest(target));
    } else {
      // Request code 12 must match the case in handlePermissionResult and the code used by
      // proceed; results with other codes are ignored.
      ActivityCompat.requestPermissions(target, storagePermissions, 12);
    }
  }

  static void handlePermissionResult(HelpSingleRequestCommentsActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case 12:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.onStorageGranted();
        } else {
          // After a refusal, no rationale being due is read as the user having chosen not to be
          // asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
            target.onStoragePermissionNeverAsk();
          } else {
            target.onStoragePermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class ProceedWithAttachmentsPermissionRequest implements PermissionRequest {
    /**
     * Weak so a rationale dialog that outlives the activity does not keep it alive; once the
     * activity is collected, proceed and cancel do nothing.
     */
    private final WeakReference<HelpSingleRequestCommentsActivity> weakTarget;

    private ProceedWithAttachmentsPermissionRequest(HelpSingleRequestCommentsActivity target) {
      this.weakTarget = new WeakReference<HelpSingleRequestCommentsActivity>(target);
    }

    @Override
    public void proceed() {
      HelpSingleRequestCommentsActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      ActivityCompat.requestPermissions(target, storagePermissions, 12);
    }

    @Override
    public void cancel() {
      HelpSingleRequestCommentsActivity target = weakTarget.get();
      if (target == null) {
        return;
      }
      target.onStoragePermissionDenied();
    }
  }
}
