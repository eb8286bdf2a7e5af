/*
 * Binds the tag_name view found in the given source view to AddUpdateTagDialog.tagName, and unbind
 * clears that field and this binding's target.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class AddUpdateTagDialog_ViewBinding<T extends AddUpdateTagDialog> implements Unbinder {
  protected T target;

  @UiThread
  public AddUpdateTagDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.tagName = Utils.findRequiredViewAsType(source, R.id.tag_name, "field 'tagName'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tagName = null;

    this.target = null;
  }
}
