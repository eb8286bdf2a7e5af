/*
 * Lists recordings from a live RealmResults as cards of one layout and binds each recording to a
 * MissingDescriptionItemViewHolder.
 */
package com.belnelio.recorder.features.feed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.viewholder.MissingDescriptionItemViewHolder;
import com.belnelio.schema.recording.Recording;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

public class MissingDescriptionAdapter extends RealmRecyclerViewAdapter<Recording, RecyclerView.ViewHolder> {

    public MissingDescriptionAdapter(RealmResults<Recording> data) {
        // Both flags are true; the second is Realm's auto-update switch, so the adapter follows
        // changes to the results as they happen.
        super(data, true, true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_missing_description_card, parent, false);
        return new MissingDescriptionItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getData() returns the results passed to the constructor; the cast holds because
        // onCreateViewHolder creates only one holder type.
        Recording item = getData().get(position);
        ((MissingDescriptionItemViewHolder)holder).bind(item);
    }
}
