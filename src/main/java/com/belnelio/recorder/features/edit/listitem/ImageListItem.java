/*
 * Edit-list row for an Image. It reports the IMAGE ordinal as its type index and takes its id from
 * the wrapped image.
 */
package com.belnelio.recorder.features.edit.listitem;

import com.belnelio.schema.recording.image.Image;

public class ImageListItem extends EditListItem<Image> {

  public ImageListItem(final Image image) {
    super(image);
  }

  @Override
  public int getTypeIndex() {
    return Type.IMAGE.ordinal();
  }

  @Override
  public String getId() {
    return getSchedulable().getId();
  }

  @Override
  public String toString() {
    return "ImageListItem{" +
        '}';
  }

}
