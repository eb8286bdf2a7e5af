/*
 * Connects the highlight holder's edit and timePosition fields to views found by id under the
 * source view, and clears them again on unbind.
 */
package com.belnelio.recorder.features.edit.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class EditHighlightViewholder_ViewBinding<T extends EditHighlightViewholder>
    implements Unbinder {
  protected T target;

  @UiThread
  public EditHighlightViewholder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, naming
    // the field in its message.
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.timePosition = Utils.findRequiredViewAsType(source, R.id.time_position, "field 'timePosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit = null;
    target.timePosition = null;

    // Dropping the reference lets the holder be collected independently of this binding object.
    this.target = null;
  }
}
