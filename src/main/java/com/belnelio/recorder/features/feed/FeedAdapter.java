/*
 * Feeds a RecyclerView from a list of feed items and hands all view work to static FeedBinder
 * methods. getItemViewType picks a view type from the item. onCreateViewHolder builds a holder for
 * that type, and onBindViewHolder gives the holder its position and item.
 */
package com.belnelio.recorder.features.feed;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belnelio.recorder.features.feed.item.BaseFeedItem;
import com.belnelio.recorder.features.feed.manager.FeedBinder;

import java.util.List;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FeedAdapter";

    private List<BaseFeedItem> mItems;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FeedBinder.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FeedBinder.bindViewHolder(holder, position, getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return FeedBinder.getLayoutForItem(getItem(position));
    }

    /**
     * Returns null when no list has been set; getItemCount is then 0, so RecyclerView never asks
     * for a position in that state.
     */
    private BaseFeedItem getItem(int position) {
        if (mItems == null) {
            return null;
        }
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Only swaps the stored reference; the list is held as given, and no notify call is made here.
     */
    public void setItems(List<BaseFeedItem> items) {
        this.mItems = items;
    }
}
