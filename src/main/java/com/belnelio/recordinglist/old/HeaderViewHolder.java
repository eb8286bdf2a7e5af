/*
 * ViewHolder subclass whose only constructor is protected and passes null for itemView.
 */
package com.belnelio.recordinglist.old;

import android.support.v7.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

  protected HeaderViewHolder() {
    super(null);
  }
}
