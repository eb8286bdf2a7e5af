/*
 * Runs two fragment actions, playing a recording and downloading one, only once the matching
 * storage permission is held. Each entry method calls the action at once when the permission is
 * already granted. Otherwise it stores a pending request in a static field and has the fragment
 * ask for the permission under its own request code. The fragment has to pass its result into
 * onRequestPermissionsResult, which runs the pending action only when verifyPermissions accepts
 * the results and then clears it. The static fields hold one pending request per code, shared by
 * all fragment instances.
 */
package com.belnelio.recorder.features.recordingdetail.ui;


import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class RecordingDetailListFragmentPermissionsDispatcher {
  private static final String[] READ_STORAGE_PERMISSIONS = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  /**
   * Request codes 5 and 6 tell onRequestPermissionsResult which pending action a permission result
   * belongs to.
   */
  private static final int REQUEST_READSTORAGE = 5;

  private static GrantableRequest pendingRecordingRequest;

  private static final String[] WRITE_STORAGE_PERMISSIONS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_DOWNLOAD = 6;

  private static GrantableRequest pendingDownloadRequest;

  private RecordingDetailListFragmentPermissionsDispatcher() {
  }

  static void showRecordingWithPermission(RecordingDetailListFragment target, int recordingPosition, String displayPath) {
    // When PermissionUtils.hasSelfPermissions passes, the action runs at once and nothing is stored.
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), READ_STORAGE_PERMISSIONS)) {
      target.playRecording(recordingPosition, displayPath);
    } else {
      // Replaces any read request still pending, so only the latest item tap runs once permission
      // arrives.
      pendingRecordingRequest = new OnRecordingItemClickPermissionRequest(target, recordingPosition, displayPath);
      target.requestPermissions(READ_STORAGE_PERMISSIONS, REQUEST_READSTORAGE);
    }
  }

  /**
   * Same flow as showRecordingWithPermission, but with write permission, REQUEST_DOWNLOAD and
   * pendingDownloadRequest.
   */
  static void downloadWithPermission(RecordingDetailListFragment target, String displayPath) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), WRITE_STORAGE_PERMISSIONS)) {
      target.downloadRecording(displayPath);
    } else {
      pendingDownloadRequest = new OnDownloadClickedPermissionRequest(target, displayPath);
      target.requestPermissions(WRITE_STORAGE_PERMISSIONS, REQUEST_DOWNLOAD);
    }
  }

  /**
   * Any other request code is ignored and leaves both pending requests untouched.
   */
  static void onRequestPermissionsResult(RecordingDetailListFragment target, int requestCode,
                                         int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READSTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (pendingRecordingRequest != null) {
            pendingRecordingRequest.grant();
          }
        }
        // Cleared on grant and on denial alike, so a later result for the same code cannot replay
        // an old action.
        pendingRecordingRequest = null;
        break;
      case REQUEST_DOWNLOAD:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (pendingDownloadRequest != null) {
            pendingDownloadRequest.grant();
          }
        }
        pendingDownloadRequest = null;
        break;
    }
  }

  private static final class OnRecordingItemClickPermissionRequest implements GrantableRequest {
    /**
     * A weak reference, so a statically held request does not keep a destroyed fragment alive; if
     * the fragment is gone, proceed() and grant() do nothing.
     */
    private final WeakReference<RecordingDetailListFragment> fragmentRef;

    private final int position;

    private final String filePath;

    private OnRecordingItemClickPermissionRequest(RecordingDetailListFragment target, int position, String filePath) {
      this.fragmentRef = new WeakReference<RecordingDetailListFragment>(target);
      this.position = position;
      this.filePath = filePath;
    }

    @Override
    public void proceed() {
      RecordingDetailListFragment target = fragmentRef.get();
      if (target == null) return;
      // Repeats the permission request under the same code, so its result lands in the same branch
      // of onRequestPermissionsResult; cancel() below does nothing.
      target.requestPermissions(READ_STORAGE_PERMISSIONS, REQUEST_READSTORAGE);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      RecordingDetailListFragment target = fragmentRef.get();
      if (target == null) return;
      target.playRecording(position , filePath);
    }
  }

  /**
   * Works like the read-storage request, but grant() downloads the file at filePath.
   */
  private static final class OnDownloadClickedPermissionRequest implements GrantableRequest {
    private final WeakReference<RecordingDetailListFragment> fragmentRef;

    private final String filePath;

    private OnDownloadClickedPermissionRequest(RecordingDetailListFragment target, String filePath) {
      this.fragmentRef = new WeakReference<RecordingDetailListFragment>(target);
      this.filePath = filePath;
    }

    @Override
    public void proceed() {
      RecordingDetailListFragment target = fragmentRef.get();
      if (target == null) return;
      target.requestPermissions(WRITE_STORAGE_PERMISSIONS, REQUEST_DOWNLOAD);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      RecordingDetailListFragment target = fragmentRef.get();
      if (target == null) return;
      target.downloadRecording(filePath);
    }
  }
}
