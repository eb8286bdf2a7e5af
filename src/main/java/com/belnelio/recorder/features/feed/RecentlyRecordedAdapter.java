/*
 * Shows Realm recordings in a RecyclerView. Each row inflates the same image card layout, and each
 * recording is passed to RecordingViewHolderWithImage for binding. The collection and both flags
 * go unchanged to RealmRecyclerViewAdapter, which holds the data and follows its changes when
 * auto-update is on.
 */
package com.belnelio.recorder.features.feed;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.viewholder.RecordingViewHolderWithImage;
import com.belnelio.schema.recording.Recording;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class RecentlyRecordedAdapter extends RealmRecyclerViewAdapter<Recording, RecyclerView.ViewHolder> {

    public RecentlyRecordedAdapter(@Nullable OrderedRealmCollection<Recording> data, boolean autoUpdate, boolean addListFast) {
        super(data, autoUpdate, addListFast);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_recently_recorded_with_image, parent, false);
        return new RecordingViewHolderWithImage(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because there is a single view type and onCreateViewHolder creates only
        // RecordingViewHolderWithImage.
        Recording item = getData().get(position);
        ((RecordingViewHolderWithImage) holder).bindRecording(item);
    }
}
