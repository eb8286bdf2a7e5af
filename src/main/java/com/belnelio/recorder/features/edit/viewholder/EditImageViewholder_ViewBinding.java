/*
 * Connects the image holder's editImage, edit and timePosition fields to views found by id under
 * the source view, and sets them back to null on unbind.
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

public class EditImageViewholder_ViewBinding<T extends EditImageViewholder> implements Unbinder {
  protected T target;

  @UiThread
  public EditImageViewholder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the row layout or the view has another type,
    // so a layout without these three views fails when the holder is created.
    target.editImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'editImage'", ImageView.class);
    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.timePosition = Utils.findRequiredViewAsType(source, R.id.time_position, "field 'timePosition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editImage = null;
    target.edit = null;
    target.timePosition = null;

    // Clearing target last means a failed lookup in the constructor leaves nothing to unbind.
    this.target = null;
  }
}
