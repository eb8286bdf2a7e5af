/*
 * Guards feed playback behind the external storage read permission.
 * playRecordingWithPermissionCheck runs playFromFeed at once when the permission is held;
 * otherwise it stores a pending request and asks the system using request code 2.
 * handlePermissionsResult, called from the activity's permission callback, runs the stored request
 * only when every result was granted and clears it for any result carrying that code. Only one
 * request is stored at a time, so a second request made before the result arrives replaces the
 * first.
 */
package com.belnelio.recorder.features.recordingdetail;

import android.support.v4.app.ActivityCompat;

import com.belnelio.recorder.events.PlayFromFeedEvent;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeViewActivityPermissionsDispatcher {
  private static final String[] storagePermissions = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};
  /**
   * The single waiting request, shared across all calls.
   */
  private static GrantableRequest pendingRequest;

  private HomeViewActivityPermissionsDispatcher() {
  }

  static void playRecordingWithPermissionCheck(HomeViewActivity target, PlayFromFeedEvent event) {
    if(PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
      target.playFromFeed(event);
    } else {
      pendingRequest = new HomeViewActivityPermissionsDispatcher.PlaysRecordingWithPermissionPermissionRequest(target, event);
      ActivityCompat.requestPermissions(target, storagePermissions, 2);
    }

  }

  static void handlePermissionsResult(HomeViewActivity target, int requestCode, int[] grantResults) {
    if(requestCode == 2) {
      // Results carrying any other request code leave the pending request untouched.
      if(PermissionUtils.verifyPermissions(grantResults) && pendingRequest != null) {
        pendingRequest.grant();
      }

      pendingRequest = null;
    }

  }

  private static final class PlaysRecordingWithPermissionPermissionRequest implements GrantableRequest {
    /**
     * A weak reference, so a waiting request does not keep a destroyed activity alive; grant and
     * proceed do nothing once it is collected.
     */
    private final WeakReference<HomeViewActivity> activityRef;
    private final PlayFromFeedEvent event;

    private PlaysRecordingWithPermissionPermissionRequest(HomeViewActivity target, PlayFromFeedEvent event) {
      this.activityRef = new WeakReference<>(target);
      this.event = event;
    }

    // Asks for the permission again
    @Override
    public void proceed() {
      HomeViewActivity target = this.activityRef.get();
      if(target != null) {
        ActivityCompat.requestPermissions(target, HomeViewActivityPermissionsDispatcher.storagePermissions, 2);
      }
    }

    // Runs the guarded action once the permission is granted
    @Override
    public void grant() {
      HomeViewActivity target = this.activityRef.get();
      if(target != null) {
        target.playFromFeed(this.event);
      }
    }

    @Override
    public void cancel() {
    }
  }
}
