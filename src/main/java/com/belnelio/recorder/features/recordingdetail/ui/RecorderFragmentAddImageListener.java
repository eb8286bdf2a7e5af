/*
 * Shows a short toast when an image add succeeds or fails. It reaches the fragment through a weak
 * reference, so it never keeps the fragment alive. Nothing is shown once the fragment is collected
 * or detached.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.images.ImageManager;

import java.lang.ref.WeakReference;

class RecorderFragmentAddImageListener implements ImageManager.OnImageAddedListener {
    /**
     * Must be set before either callback runs. A null reference here would throw on get().
     */
    WeakReference<RecorderFragment> weakFragment;
    RecorderFragment fragment;

    @Override
    public void onImageAdded(String string) {
        RecorderFragment current = weakFragment.get();
        if (current != null && current.getContext() != null) {
            Toast.makeText(current.getContext(), R.string.add_image_success, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onImageAddError(Throwable throwable) {
        RecorderFragment current = weakFragment.get();
        if (current != null && current.getContext() != null) {
            Toast.makeText(current.getContext(), R.string.add_image_failure, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
