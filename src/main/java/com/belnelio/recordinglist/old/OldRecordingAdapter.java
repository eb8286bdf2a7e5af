/*
 * Realm-backed RecyclerView adapter that shows Recording rows using the
 * item_recording_list_card_old layout. It starts with no data, and the two true flags turn on
 * automatic updates and per-item change notifications once data is supplied through the
 * RealmRecyclerViewAdapter API. Every row is a RecordingViewHolder. Binding passes the binder's
 * current selecting flag and the binder itself, so click and menu callbacks reach it.
 */
package com.belnelio.recordinglist.old;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnelio.recordinglist.R;
import com.belnelio.recordinglist.RecordingListBinder;
import com.belnelio.schema.recording.Recording;

import io.realm.RealmRecyclerViewAdapter;

public class OldRecordingAdapter extends RealmRecyclerViewAdapter {

  private RecordingListBinder binder;

  public OldRecordingAdapter(RecordingListBinder binder) {
    super(null, true, true);
    this.binder = binder;
  }

  @NonNull
  public RecordingViewHolder createRecordingViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_recording_list_card_old, parent, false);
    return new RecordingViewHolder(view);
  }

  public void bindRecordingViewHolder(@NonNull RecordingViewHolder holder, int position) {
    // When getItem yields null, bind returns early and the row keeps the contents from its
    // previous binding.
    holder.bind(position, (Recording) getItem(position), binder.getSelecting(), binder);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder creates a RecordingViewHolder whatever the view
    // type.
    bindRecordingViewHolder((RecordingViewHolder) holder, position);
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createRecordingViewHolder(parent, viewType);
  }
}
