/*
 * Holds a list image view and reads the card corner radius, in pixels, once per holder, exposing
 * it as cornerRadius.
 */
package com.belnelio.recordinglist

import android.support.v7.widget.RecyclerView
import android.widget.ImageView

internal class DefaultImageViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {
    val cornerRadius: Float

    init {
        cornerRadius = itemView.context.resources.getDimension(R.dimen.list_image_note_card_corner_radius)
    }
}
