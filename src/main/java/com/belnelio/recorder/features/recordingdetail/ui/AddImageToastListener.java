/*
 * Shows a short success or failure toast when adding an image finishes. It reaches the detail
 * fragment through a weak reference, so once the fragment has been collected the toast is skipped.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.widget.Toast;

import com.belnelio.recorder.R;
import com.belnelio.recorder.data.images.ImageManager;

import java.lang.ref.WeakReference;

class AddImageToastListener implements ImageManager.OnImageAddedListener
{
    /**
     * Raw reference whose target is cast to RecordingDetailListFragment in both callbacks, so it
     * must hold only that type.
     */
    WeakReference fragmentRef;


    @Override
    public void onImageAdded(String imageId)
    {
        if (fragmentRef.get() != null)
        {
            Toast.makeText(((RecordingDetailListFragment) fragmentRef.get()).getContext(),
                    R.string.add_image_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onImageAddError(Throwable error)
    {
        if (fragmentRef.get() != null)
        {
            Toast.makeText(((RecordingDetailListFragment) fragmentRef.get()).getContext(),
                    R.string.add_image_failure, Toast.LENGTH_SHORT).show();
        }
    }
}
