/*
 * Edit-list row for a Highlight. It reports the HIGHLIGHT ordinal as its type index and takes its
 * id from the wrapped highlight.
 */
package com.belnelio.recorder.features.edit.listitem;

import com.belnelio.schema.recording.Highlight;

public class HighlightListItem extends EditListItem<Highlight> {

  public HighlightListItem(final Highlight highlight) {
    super(highlight);
  }

  @Override
  public int getTypeIndex() {
    return Type.HIGHLIGHT.ordinal();
  }

  @Override
  public String getId() {
    return getSchedulable().getId();
  }

  @Override
  public String toString() {
    return "HighlightListItem{" +
        '}';
  }

}
