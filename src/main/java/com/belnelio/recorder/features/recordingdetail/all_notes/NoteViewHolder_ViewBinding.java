/*
 * Binds NoteViewHolder's edit icon, note text and position label to their fields by id, and nulls
 * them on unbind. Binding fails at once if any of the three views is missing from the row or has
 * the wrong type.
 */
package com.belnelio.recorder.features.recordingdetail.all_notes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class NoteViewHolder_ViewBinding<T extends NoteViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NoteViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.edit = Utils.findRequiredViewAsType(source, R.id.edit, "field 'edit'", ImageView.class);
    target.note = Utils.findRequiredViewAsType(source, R.id.note, "field 'note'", TextView.class);
    target.position = Utils.findRequiredViewAsType(source, R.id.position, "field 'position'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The first unbind clears target, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.edit = null;
    target.note = null;
    target.position = null;

    this.target = null;
  }
}
