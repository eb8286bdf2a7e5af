/*
 * Connects a RecordingViewHolderWithImage to its layout. The constructor finds the thumbnail,
 * title and time views by id under source and stores them in the holder, throwing if any view is
 * missing or of another type. unbind clears those fields and the holder reference.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class RecordingViewHolderWithImage_ViewBinding<T extends RecordingViewHolderWithImage> implements Unbinder {
  protected T target;

  @UiThread
  public RecordingViewHolderWithImage_ViewBinding(T target, View source) {
    this.target = target;

    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumbnail = null;
    target.title = null;
    target.time = null;

    this.target = null;
  }
}
