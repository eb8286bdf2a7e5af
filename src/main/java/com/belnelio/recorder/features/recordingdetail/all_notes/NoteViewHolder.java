/*
 * Holds the edit icon, note text and position label of one all-notes row, bound by id in the
 * constructor so the adapter can set text and the activity can recolor them.
 */
package com.belnelio.recorder.features.recordingdetail.all_notes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.recorder.R;

public class NoteViewHolder extends RecyclerView.ViewHolder {
  @BindView(R.id.edit)
  ImageView edit;

  @BindView(R.id.note)
  TextView note;

  @BindView(R.id.position)
  TextView position;
  public NoteViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }
}
