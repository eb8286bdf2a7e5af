/*
 * Plain RecyclerView holder for header rows that only keeps its item view.
 */
package com.belnelio.recordinglist.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Only subclasses can create this.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

  protected HeaderViewHolder(View itemView) {
    super(itemView);
  }
}
