package com.belnelio.recordinglist

import android.support.design.chip.Chip
import android.support.v7.widget.RecyclerView

/**
 * Holds one inflated Chip, exposed as chip for binding tag content.
 */
class ListTagViewHolder(val chip: Chip) : RecyclerView.ViewHolder(chip) {



}
