/*
 * Binds PostSubscriptionActivity's two switches and its done button to views found inside the
 * given source view, and clears those bindings in unbind. The constructor fills the target's
 * fields, then routes done-button clicks through a DebouncingOnClickListener to target.done.
 * unbind is meant to run once after the constructor: a second call finds target null and throws.
 */
package com.belnelio.recorder.features.subscription;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class PostSubscriptionActivity_ViewBinding<T extends PostSubscriptionActivity> implements Unbinder {
  protected T target;

  private View doneBtn;

  @UiThread
  public PostSubscriptionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.deleteRecordingSwitch = Utils.findRequiredViewAsType(source, R.id.delete_recording_switch, "field 'deleteRecordingSwitch'", Switch.class);
    target.uploadSwitch = Utils.findRequiredViewAsType(source, R.id.upload_switch, "field 'uploadSwitch'", Switch.class);
    View view;
    view = Utils.findRequiredView(source, R.id.doneBtn, "method 'done'");
    // The button is kept in a field so unbind can remove its click listener, since the target
    // holds no field for it.
    doneBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.deleteRecordingSwitch = null;
    target.uploadSwitch = null;

    // The listener is detached before the reference is dropped, so a late click cannot reach an
    // unbound activity.
    doneBtn.setOnClickListener(null);
    doneBtn = null;

    this.target = null;
  }
}
