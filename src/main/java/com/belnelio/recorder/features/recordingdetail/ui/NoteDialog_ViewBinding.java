/*
 * Attaches the dialog's views to its fields. The constructor looks up each id in the inflated
 * layout and assigns the view, cast to the field's type, and unbind clears the same fields.
 * findRequiredViewAsType fails when an id is missing or the view has another type, so the layout
 * must contain all seven views.
 */
package com.belnelio.recorder.features.recordingdetail.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class NoteDialog_ViewBinding<T extends NoteDialog> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks the binding as released.
   */
  protected T target;

  @UiThread
  public NoteDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextInputEditText.class);
    target.timeHeading = Utils.findRequiredViewAsType(source, R.id.time_heading, "field 'timeHeading'", TextInputLayout.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", EditText.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.heading = Utils.findRequiredViewAsType(source, R.id.dialog_heading, "field 'heading'", TextView.class);
    target.previewText = Utils.findRequiredViewAsType(source, R.id.previewText, "field 'previewText'", TextView.class);
    target.noteTil = Utils.findRequiredViewAsType(source, R.id.note_til, "field 'noteTil'", TextInputLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.time = null;
    target.timeHeading = null;
    target.note = null;
    target.delete = null;
    target.heading = null;
    target.previewText = null;
    target.noteTil = null;

    this.target = null;
  }
}
