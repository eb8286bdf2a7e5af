/*
 * Shows a card holding a horizontal list of recordings; the inner RecyclerView and its edge
 * padding are set up once in the constructor, and bindItem gives it a new
 * MissingDescriptionAdapter built from the item's recordings.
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
import com.belnelio.recorder.features.feed.MissingDescriptionAdapter;
import com.belnelio.recorder.features.feed.item.MissingDescriptionItem;

public class MissingDescriptionViewHolder extends RecyclerView.ViewHolder {

  @BindView(R.id.missing_description_list) public RecyclerView list;

  public MissingDescriptionViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    // Horizontal and not reversed: the first recording sits at the left edge and the list scrolls
    // sideways inside the vertical feed.
    list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    list.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the outer edges get 16dp: the first child on the left and the last child on the
        // right. In a list of one item, that child is both first and last and gets both.
        if (parent.getChildAdapterPosition(view) == 0) {
          outRect.left = MeasurementUtils.dpToPx(16);
        }
        // Reads the adapter's item count at layout time, so it depends on the adapter being set
        // before the list is laid out.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
          outRect.right = MeasurementUtils.dpToPx(16);
        }
      }
    });
  }

  public void bindItem(int position, MissingDescriptionItem item) {
    // A fresh adapter is built on every bind, so a recycled holder never keeps the previous card's
    // recordings; the position argument is not read.
    MissingDescriptionAdapter adapter = new MissingDescriptionAdapter(item.getRecordings());
    list.setAdapter(adapter);
  }
}
