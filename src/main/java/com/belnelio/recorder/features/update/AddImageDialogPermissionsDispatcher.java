/*
 * Runs the runtime permission check for the two AddImageDialog actions, gallery pick and camera
 * capture, each of which needs both storage permissions. If the permissions are already held, the
 * action runs on the fragment at once. If not, a request object that remembers the recording id
 * and position is stored in a static field, and the permissions are asked for under code 7
 * (gallery) or code 8 (capture). onPermissionResult, called from the fragment's permission
 * callback, matches the code, replays the stored action only when everything was granted, and
 * always clears that field. Because the fields are static, only one pending request per action
 * exists, and a newer call replaces an older one.
 */
package com.belnelio.recorder.features.update;


import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class AddImageDialogPermissionsDispatcher {
    private static final String[] pickFromGalleryPermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Non-null only between asking under code 7 and the matching result.
     */
    private static GrantableRequest pickFromGalleryRequest;

    private AddImageDialogPermissionsDispatcher() {
    }

    static void showPickFromGallery(AddImageDialog target, String recId, int position) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), pickFromGalleryPermissions)) {
            target.pickFromGallery(recId, position);
        } else {
            pickFromGalleryRequest = new AddImageDialogPermissionsDispatcher.PickFromGalleryPermissionRequest(target, recId, position);
            // Code 7 must match case 7 in onPermissionResult, otherwise the stored request is
            // never granted or cleared.
            target.requestPermissions(pickFromGalleryPermissions, 7);
        }

    }

    /**
     * Holds the fragment only weakly, so a pending request does not keep a destroyed dialog alive,
     * and it stores the arguments so grant can replay the call.
     */
    private static final class PickFromGalleryPermissionRequest implements GrantableRequest {
        private final WeakReference<AddImageDialog> weakTarget;
        private final String recId;
        private final int position;

        private PickFromGalleryPermissionRequest(AddImageDialog target, String recId, int position) {
            this.weakTarget = new WeakReference(target);
            this.recId = recId;
            this.position = position;
        }

        @Override
        public void proceed() {
            // Asks again under the same code 7, or does nothing if the fragment has already been
            // collected.
            AddImageDialog target = (AddImageDialog)this.weakTarget.get();
            if(target == null) {
                return;
            } else {
                target.requestPermissions(AddImageDialogPermissionsDispatcher.pickFromGalleryPermissions, 7);
            }
        }

        /**
         * Cancelling does nothing; clearing the pending request is left to onPermissionResult.
         */
        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            // Replays pickFromGallery with the stored arguments, unless the fragment has been
            // collected.
            AddImageDialog target = (AddImageDialog)this.weakTarget.get();
            if(target == null) {
                return;
            } else {
                target.pickFromGallery(this.recId, this.position);
            }
        }
    }

    private static final String[] captureImagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Non-null only between asking under code 8 and the matching result.
     */
    private static GrantableRequest captureImageRequest;

    static void showCaptureImage(AddImageDialog target, String recId, int position) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), captureImagePermissions)) {
            target.captureImage(recId, position);
        } else {
            captureImageRequest = new CaptureImagePermissionRequest(target, recId, position);
            // Code 8 must match case 8 in onPermissionResult.
            target.requestPermissions(captureImagePermissions, 8);
        }

    }

    private static final class CaptureImagePermissionRequest implements GrantableRequest {
        private final WeakReference<AddImageDialog> weakTarget;
        private final String recId;
        private final int position;

        private CaptureImagePermissionRequest(AddImageDialog target, String recId, int position) {
            this.weakTarget = new WeakReference(target);
            this.recId = recId;
            this.position = position;
        }

        @Override
        public void proceed() {
            AddImageDialog target = (AddImageDialog)this.weakTarget.get();
            if(target == null) {
                return;
            } else {
                target.requestPermissions(AddImageDialogPermissionsDispatcher.captureImagePermissions, 8);
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            AddImageDialog target = (AddImageDialog)this.weakTarget.get();
            if(target == null) {
                return;
            } else {
                target.captureImage(this.recId, this.position);
            }
        }
    }

    /**
     * For example, code 8 with both results granted replays captureImage and then nulls
     * captureImageRequest. A denial skips the replay but still clears the field, and unknown codes
     * change nothing.
     */
    static void onPermissionResult(AddImageDialog target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults) && pickFromGalleryRequest != null) {
                    pickFromGalleryRequest.grant();
                }

                pickFromGalleryRequest = null;
                break;
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults) && captureImageRequest != null) {
                    captureImageRequest.grant();
                }

                captureImageRequest = null;
        }

    }

}
