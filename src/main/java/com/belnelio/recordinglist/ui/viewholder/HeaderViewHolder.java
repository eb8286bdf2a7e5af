package com.belnelio.recordinglist.ui.viewholder;

import android.support.v7.widget.RecyclerView;

/**
 * Only subclasses can create this, and it has no item view.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

  protected HeaderViewHolder() {
    super(null);
  }
}
