/*
 * Generated ButterKnife binding that wires a tag row holder's three views from its inflated item
 * view and later clears them. The constructor runs on the UI thread, and unbind works only once,
 * because it nulls the stored target and a second call throws.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class AllTagsAdapter$TagViewHolder_ViewBinding<T extends AllTagsAdapter.TagViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AllTagsAdapter$TagViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field if the id is missing or the view has
    // another type.
    target.tagName = Utils.findRequiredViewAsType(source, R.id.tagName, "field 'tagName'", TextView.class);
    target.option = Utils.findRequiredViewAsType(source, R.id.options, "field 'option'", ImageView.class);
    target.created = Utils.findRequiredViewAsType(source, R.id.created, "field 'created'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagName = null;
    target.option = null;
    target.created = null;

    this.target = null;
  }
}
