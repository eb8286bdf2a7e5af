/*
 * Connects an ImageViewHolder to its layout. The constructor finds the required R.id.image view
 * and stores it in the holder's image field, and unbind clears that field and the held target.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class ImageViewHolder_ViewBinding<T extends ImageViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ImageViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first unbind cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;

    this.target = null;
  }
}
