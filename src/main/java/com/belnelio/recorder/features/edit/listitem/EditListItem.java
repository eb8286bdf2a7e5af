/*
 * Wraps a Schedulable as one row of the edit list. Subclasses supply a type index taken from Type
 * and an id, while the row's position and its equality come from the wrapped object.
 */
package com.belnelio.recorder.features.edit.listitem;

import com.belnelio.schema.scheduling.Schedulable;

public abstract class EditListItem<R extends Schedulable>  {

  private R schedulable;

  /**
   * The ordinals of these constants are the values that subclasses return from getTypeIndex.
   */
  public enum Type {
    HIGHLIGHT, NOTE, IMAGE
  }

  public EditListItem(R schedulable) {
    this.schedulable = schedulable;
  }

  public int getPosition() {
    return schedulable.getPositionInTime();
  }

  public R getSchedulable() {
    return this.schedulable;
  }

  public abstract int getTypeIndex();

  public abstract String getId();

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Rows of different subclasses are never equal, even when they wrap equal objects.
    if (o == null || getClass() != o.getClass()) return false;

    EditListItem<?> that = (EditListItem<?>) o;

    return schedulable.equals(that.schedulable);
  }

}
