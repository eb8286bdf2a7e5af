/*
 * Gates SkyroCloudFragment's three storage actions behind the write and read external storage
 * permissions. Each check method runs the action at once when both permissions are held, or
 * otherwise asks the system with a request code of its own. handlePermissionsResult maps that code
 * back to the action and runs it only if PermissionUtils verifies the grant results.
 */
package com.belnelio.recorder.features.preferences;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("all")
final class SkyroCloudFragmentPermissionsDispatcher {
  private static final String[] storagePermissionsForImport  = new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

  /**
   * The codes 17, 18 and 19 must stay distinct, because the switch in handlePermissionsResult uses
   * only the code to choose which action to resume.
   */
  private static final int storagePermissionsForImportRequest = 17;

  private static final String[] storagePermissionsForDownloadAll  = new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

  private static final int storagePermissionsForDownloadAllRequest = 18;

  private static final String[] storagePermissionsForFreeUpSpace  = new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};

  private static final int storagePermissionsForFreeUpSpaceRequest = 19;

  private SkyroCloudFragmentPermissionsDispatcher() {
  }

  static void showImportWithPermissionCheck(SkyroCloudFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissionsForImport)) {
      target.beginImportProcess();
    } else {
      // Requesting through the fragment delivers the answer to the fragment's
      // onRequestPermissionsResult, which forwards it to handlePermissionsResult.
      target.requestPermissions(storagePermissionsForImport, storagePermissionsForImportRequest);
    }
  }

  static void downloadAllWithPermissionCheck(SkyroCloudFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissionsForDownloadAll)) {
      target.downloadAll();
    } else {
      target.requestPermissions(storagePermissionsForDownloadAll, storagePermissionsForDownloadAllRequest);
    }
  }

  static void freeUpSpaceWithPermissionCheck(SkyroCloudFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), storagePermissionsForFreeUpSpace)) {
      target.freeUpSpace();
    } else {
      target.requestPermissions(storagePermissionsForFreeUpSpace, storagePermissionsForFreeUpSpaceRequest);
    }
  }

  static void handlePermissionsResult(SkyroCloudFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case storagePermissionsForImportRequest:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.beginImportProcess();
      }
      break;
      case storagePermissionsForDownloadAllRequest:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.downloadAll();
      }
      break;
      case storagePermissionsForFreeUpSpaceRequest:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.freeUpSpace();
      }
      break;
      // Request codes other than these three pass through with no effect.
      default:
      break;
    }
  }
}
