/*
 * Generated ButterKnife binding that finds the tag selector list in the layout's root view and
 * stores it on the target. unbind clears that field and the target, and throws if called a second
 * time.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class AttachTagLayout_ViewBinding<T extends AttachTagLayout> implements Unbinder {
  protected T target;

  @UiThread
  public AttachTagLayout_ViewBinding(T target, View source) {
    this.target = target;

    target.tagSelectorList = Utils.findRequiredViewAsType(source, R.id.tag_selector_list, "field 'tagSelectorList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagSelectorList = null;

    this.target = null;
  }
}
