/*
 * Shows a card holding a horizontal list of recent recordings; the constructor sets up the inner
 * list's layout and edge padding once, and bind gives it a new RecentlyRecordedAdapter for each
 * card.
 */
package com.belnelio.recorder.features.feed.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnelio.lib_utils.helper.MeasurementUtils;
import com.belnelio.recorder.R;
import com.belnelio.recorder.features.feed.RecentlyRecordedAdapter;
import com.belnelio.recorder.features.feed.item.RecentlyRecordedFeedItem;

public class RecentlyRecordedViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.recently_added_list) public RecyclerView list;

  public RecentlyRecordedViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    list.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The first child gets 16dp on the left, the last gets 16dp on the right, and a single
        // child gets both.
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.left = MeasurementUtils.dpToPx(16);
        }
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
          outRect.right = MeasurementUtils.dpToPx(16);
        }
      }
    });
  }

  public void bind(int position, RecentlyRecordedFeedItem item) {
    // A new adapter on each bind replaces the recordings of whatever card the holder showed
    // before; the position argument is not read.
    list.setAdapter(new RecentlyRecordedAdapter(item.getRecordings(), true, true));
  }
}
