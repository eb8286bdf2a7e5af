/*
 * Looks up the list and empty views by id and assigns them to the activity's fields, failing with
 * a message naming the field if either view is missing. unbind clears both fields and the target,
 * and throws if called a second time.
 */
package com.belnelio.recorder.features.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class EditActivity_ViewBinding<T extends EditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EditActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.editList = Utils.findRequiredViewAsType(source, R.id.editlist, "field 'editList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editList = null;
    target.emptyView = null;

    this.target = null;
  }
}
