/*
 * Edit-list row for a Note. It reports the NOTE ordinal as its type index and takes its id from
 * the wrapped note.
 */
package com.belnelio.recorder.features.edit.listitem;

import com.belnelio.schema.recording.Note;

public class NoteListItem extends EditListItem<Note> {

  public NoteListItem(Note note) {
    super(note);
  }

  @Override
  public int getTypeIndex() {
    return Type.NOTE.ordinal();
  }

  @Override
  public String getId() {
    return getSchedulable().getId();
  }

  @Override
  public String toString() {
    return "NoteListItem{" +
        '}';
  }
}
