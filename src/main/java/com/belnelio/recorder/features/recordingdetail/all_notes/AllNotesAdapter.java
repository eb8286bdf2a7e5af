/*
 * Shows Realm notes in the all-notes list. Each row shows the note's elapsed time in the
 * recording, its content rendered as Markdown, and an edit icon that hands the note to the
 * OnNoteIteraction listener. The Realm collection drives list updates itself, so callers never
 * notify the adapter by hand.
 */
package com.belnelio.recorder.features.recordingdetail.all_notes;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.lib_utils.helper.DateTimeHelper;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.MarkdownManager;
import com.belnelio.schema.recording.Note;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.lang.ref.WeakReference;

public class AllNotesAdapter extends RealmRecyclerViewAdapter<Note, NoteViewHolder> {

  private OnNoteIteraction listener;

  public AllNotesAdapter(@Nullable OrderedRealmCollection<Note> data , OnNoteIteraction listener) {
    // The two flags enable automatic updates and per-item change notifications from the Realm
    // collection.
    super(data, true, true);
    this.listener = listener;
  }

  interface OnNoteIteraction {
     void onNoteEdit(Note note);
  }


  @Override
  public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
                      .inflate(R.layout.layout_all_notes_item,
                               parent,
                               false);
    return new NoteViewHolder(view);
  }

  @Override
  public void onBindViewHolder(NoteViewHolder holder, final int position) {
    final Note note = getData().get(position);
    holder.position.setText(DateTimeHelper.formatElapsed(note.getPositionInRecording(),true));
    // Only a weak reference to the row's context is handed to the Markdown renderer.
    holder.note.setText(MarkdownManager.renderMarkdown(new WeakReference<>(holder.edit.getContext()), note.getContent()));
    // The click handler is replaced on each bind, so a recycled row always edits the note it
    // currently shows.
    holder.edit.setOnClickListener(view -> AllNotesAdapter.this.notifyNoteEdit(note, view));
  }

  private void notifyNoteEdit(Note note, View view) {
    listener.onNoteEdit(note);
  }
}
