/*
 * Common RecyclerView holder base, so an adapter can fill any edit row through one bind call that
 * takes the list item and the listener for edit requests.
 */
package com.belnelio.recorder.features.edit.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnelio.recorder.features.edit.EditRecordingAdapter;
import com.belnelio.recorder.features.edit.listitem.EditListItem;

public abstract class BaseEditViewHolder extends RecyclerView.ViewHolder {

  public BaseEditViewHolder(View itemView) {
    super(itemView);
  }

  public abstract void bind(EditListItem item, EditRecordingAdapter.OnEditRequestListener listener);
}
