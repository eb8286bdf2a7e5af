/*
 * Marker feed item with no data. Its constant tag makes every instance equal with one shared hash
 * code, so a diff treats any two as the same card.
 */
package com.belnelio.recorder.features.feed.item;

public class NewListItem extends BaseFeedItem {
  private String tag = "newListItem";



  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NewListItem that = (NewListItem) o;

    return tag != null ? tag.equals(that.tag) : that.tag == null;
  }

  @Override
  public int hashCode() {
    return tag != null ? tag.hashCode() : 0;
  }
}
