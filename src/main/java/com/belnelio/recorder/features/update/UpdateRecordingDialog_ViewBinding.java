/*
 * Sets the dialog's viewContainer to the view_container view found in the given root, and fails if
 * that view is missing. unbind clears both the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.belnelio.recorder.features.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class UpdateRecordingDialog_ViewBinding<T extends UpdateRecordingDialog> implements Unbinder {
  protected T target;

  @UiThread
  public UpdateRecordingDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewContainer = null;

    this.target = null;
  }
}
