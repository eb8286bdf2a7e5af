/*
 * Connects a RecordingViewholderWithoutImage to its layout by finding the title, time, description
 * and tags text views under source and storing them in the holder's fields. A missing id or a
 * wrong view type throws during construction. unbind nulls the four fields and then the stored
 * holder, so a second unbind throws because the holder is already gone.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class RecordingViewholderWithoutImage_ViewBinding<T extends RecordingViewholderWithoutImage> implements Unbinder {
  protected T target;

  @UiThread
  public RecordingViewholderWithoutImage_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.time = null;
    target.description = null;
    target.tags = null;

    this.target = null;
  }
}
