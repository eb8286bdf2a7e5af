/*
 * Shows a note row: the position as elapsed time, the note content rendered from markdown, and an
 * edit icon that asks the listener to edit the note. A single markdown parser is shared by every
 * instance of the class and created on the first bind.
 */
package com.belnelio.recorder.features.edit.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.edit.EditRecordingAdapter;
import com.belnelio.recorder.features.edit.listitem.EditListItem;
import com.belnelio.schema.recording.Note;

import in.uncod.android.bypass.Bypass;

public class EditNoteViewHolder extends BaseEditViewHolder {

  /**
   * Static and shared by all note holders; it stays null until getMarkdownParser first runs.
   */
  private static Bypass markdownParser = null;

  @BindView(R.id.notes)
  TextView notes;

  @BindView(R.id.time_position)
  TextView timePosition;

  @BindView(R.id.edit)
  ImageView edit;

  public EditNoteViewHolder(View view) {
    super(view);
    ButterKnife.bind(this, view);
  }

  @Override
  public void bind(final EditListItem editListItem,
                   final EditRecordingAdapter.OnEditRequestListener listener) {
    timePosition.setText(DateTimeHelper.formatElapsed(editListItem.getSchedulable().getPositionInTime(), true));
    edit.setOnClickListener(v -> requestNoteEdit(listener, editListItem, v));

    // The cast requires the item to wrap a Note, as in requestNoteEdit.
    final Note note = (Note) editListItem.getSchedulable();
    // The application context is passed so that the shared parser keeps no reference to a single
    // screen.
    notes.setText(getMarkdownParser(itemView.getContext().getApplicationContext()).markdownToSpannable(note.getContent()));
  }


  private static void requestNoteEdit(final EditRecordingAdapter.OnEditRequestListener listener,
                                      final EditListItem item, final View view) {
    listener.onNoteEditRequested((Note) item.getSchedulable());
  }

  /**
   * Creates the parser lazily without locking. Later calls ignore their context argument and
   * return the first instance.
   */
  private Bypass getMarkdownParser(Context context) {
    if (markdownParser == null) {
      markdownParser = new Bypass(context);
    }

    return markdownParser;
  }
}
