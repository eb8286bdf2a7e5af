/*
 * Binds the notes list, the thumbnail background and the empty-state text views to
 * AllNotesActivity's fields by id when constructed, and nulls them again on unbind. A view that is
 * missing or of the wrong type makes binding fail at once instead of leaving a null field.
 */
package com.belnelio.recorder.features.recordingdetail.all_notes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belnelio.recorder.R;

public class AllNotesActivity_ViewBinding<T extends AllNotesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AllNotesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.allNotes = Utils.findRequiredViewAsType(source, R.id.all_notes_list, "field 'allNotes'", RecyclerView.class);
    target.thumbnailBackground = Utils.findRequiredViewAsType(source, R.id.thumbnail_background, "field 'thumbnailBackground'", ImageView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyview, "field 'emptyView'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The first unbind clears target, so any later unbind fails here instead of silently nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.allNotes = null;
    target.thumbnailBackground = null;
    target.emptyView = null;

    this.target = null;
  }
}
