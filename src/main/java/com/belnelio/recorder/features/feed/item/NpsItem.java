/*
 * Data-free feed item. The constant tag makes all instances equal with one shared hash code, so
 * the diff sees a single stable card.
 */
package com.belnelio.recorder.features.feed.item;

public class NpsItem extends BaseFeedItem {
  private String tag = "NpsItem";

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    NpsItem npsItem = (NpsItem) o;

    return tag != null ? tag.equals(npsItem.tag) : npsItem.tag == null;
  }

  @Override
  public int hashCode() {
    return tag != null ? tag.hashCode() : 0;
  }
}
