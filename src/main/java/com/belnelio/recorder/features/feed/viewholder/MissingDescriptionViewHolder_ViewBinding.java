/*
 * Binds the inner RecyclerView field of a MissingDescriptionViewHolder from its layout, and unbind
 * clears that field and the holder reference.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class MissingDescriptionViewHolder_ViewBinding<T extends MissingDescriptionViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MissingDescriptionViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.missing_description_list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws IllegalStateException, because the first call has already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.list = null;

    this.target = null;
  }
}
