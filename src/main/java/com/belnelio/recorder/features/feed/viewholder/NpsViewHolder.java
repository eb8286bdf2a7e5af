/*
 * Adapts an NpsView row in the feed: bind registers response and dismiss listeners that post
 * FeedManager.NpsEvent on EventBus with the item and the adapter position read at the moment of
 * the event.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnelio.recorder.features.feed.item.NpsItem;
import com.belnelio.recorder.features.feed.manager.FeedManager;
import com.belnelio.recorder.features.surveyv2.nps.NpsView;

import org.greenrobot.eventbus.EventBus;

public class NpsViewHolder extends RecyclerView.ViewHolder {

  private NpsView npsView;

  public NpsViewHolder(View itemView) {
    super(itemView);
    // The cast requires the row view itself to be an NpsView; any other view type throws
    // ClassCastException when the holder is created.
    npsView = (NpsView) itemView;
  }

  public void bind(int position, NpsItem item) {
    // Both listeners are replaced on every bind, so events from a recycled holder refer to the
    // newly bound item.
    npsView.setOnResponseListener(response -> postNpsResponse(item, response));
    npsView.setOnDismissListener(() -> postNpsDismissed(item));
  }

  private void postNpsResponse(NpsItem item, int response) {
    EventBus.getDefault().post(new FeedManager.NpsEvent(true, response, item, getAdapterPosition()));
  }

  private void postNpsDismissed(NpsItem item) {
    // A dismissal is posted with accepted false and response 0.
    EventBus.getDefault().post(new FeedManager.NpsEvent(false, 0, item, getAdapterPosition()));
  }
}
