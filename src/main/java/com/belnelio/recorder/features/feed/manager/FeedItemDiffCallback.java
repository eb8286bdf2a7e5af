/*
 * Tells DiffUtil how an old and a new feed list differ. Items match when equals says so, and
 * contents are never reported equal, so every matched item is rebound.
 */
package com.belnelio.recorder.features.feed.manager;

import android.support.v7.util.DiffUtil;

import com.belnelio.recorder.features.feed.item.BaseFeedItem;

import java.util.List;

public class FeedItemDiffCallback extends DiffUtil.Callback {

  private List<BaseFeedItem> oldList;
  private List<BaseFeedItem> newList;

  public FeedItemDiffCallback(List<BaseFeedItem> oldList, List<BaseFeedItem> newList) {
    this.oldList = oldList;
    this.newList = newList;
  }

  @Override
  public int getOldListSize() {
    return oldList.size();
  }

  @Override
  public int getNewListSize() {
    return newList.size();
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    return isSameItem(oldList.get(oldItemPosition), newList.get(newItemPosition));
  }

  private boolean isSameItem(BaseFeedItem baseFeedItem, BaseFeedItem other) {
    // Relies on each item class's equals. Classes without an override, such as SaleItem, match
    // only the same instance.
    return baseFeedItem.equals(other);
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    // Returning false makes DiffUtil report a change for every matched item, so the adapter
    // rebinds it even when nothing changed.
    return false;
  }
}
