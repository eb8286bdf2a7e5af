/*
 * Adds horizontal gaps around the items of a RecyclerView: edgeSpacing before the first item and
 * after the last, and itemSpacing between neighbours. Each offset query reads the current layout
 * direction and applies either the left-to-right rule or its mirrored right-to-left rule.
 */
package com.belnelio.recordinglist

import android.content.res.Configuration
import android.graphics.Rect
import android.support.annotation.Px
import android.support.v7.widget.RecyclerView
import android.view.View

class HorizontalSpacingDecoration(@Px private val edgeSpacing: Int, @Px private val itemSpacing: Int) :
    RecyclerView.ItemDecoration() {

    lateinit var configuration: Configuration

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // Read on every call so that a change of layout direction is picked up without recreating
        // the decoration.
        configuration = parent.resources.configuration
        if(configuration.isRtl()) {
            applyRtlOffsets(outRect, view, parent, state)
        }else{
            applyLtrOffsets(outRect, view, parent, state)
        }

    }

    fun applyRtlOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State){
        val adapterPosition = parent.getChildAdapterPosition(view)
        // A removed view reports NO_POSITION (-1) and falls to the middle branch. With a single
        // item, position 0 matches here first, so only the leading edge gets spacing.
        if (adapterPosition == 0) {
            outRect.right = edgeSpacing
        } else if (adapterPosition == parent.adapter!!.itemCount - 1) {
            outRect.right = itemSpacing
            outRect.left = edgeSpacing
        } else {
            outRect.right = itemSpacing
        }
    }

    fun applyLtrOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State){
        val adapterPosition = parent.getChildAdapterPosition(view)
        if (adapterPosition == 0) {
            outRect.left = edgeSpacing
        } else if (adapterPosition == parent.adapter!!.itemCount - 1) {
            outRect.left = itemSpacing
            outRect.right = edgeSpacing
        } else {
            outRect.left = itemSpacing
        }
    }
}
