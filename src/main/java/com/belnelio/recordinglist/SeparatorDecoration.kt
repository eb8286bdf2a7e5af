/*
 * Insets and paints a hairline separator under list rows. getItemOffsets reserves space below each
 * row using the paint's stroke width. onDraw then draws the line in that space, following each
 * view's translation and alpha. Rows that are activated get space but no line.
 */
package com.belnelio.recordinglist

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

/**
     * Draws a thin divider line below every item except the last one.
     */
    class SeparatorDecoration(context: Context) : RecyclerView.ItemDecoration() {

        /**
         * Line paint with the divider color and stroke width.
         */
        private val paint = Paint()
            .apply {
                color = ContextCompat.getColor(context, R.color.list_divider_color)
                // The width is half a density unit from system metrics. For example, density 3.0
                // gives a 1.5px stroke.
                strokeWidth = Resources.getSystem().displayMetrics.density * 0.5f
            }

        /**
         * Cached alpha channel value.
         */
        private val alpha = paint.alpha

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val params = view.layoutParams as RecyclerView.LayoutParams
            if (params.viewAdapterPosition < state.itemCount - 1) {
                // The stroke width is truncated here, so a 1.5px stroke reserves a 1px gap.
                outRect.set(0, 0, 0, paint.strokeWidth.toInt())
            } else {
                outRect.setEmpty()
            }
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

            // Eliminate lines for single item
            if (parent.childCount == 1) {
                // This checks attached children, not adapter items, so it also skips drawing
                // whenever exactly one child is on screen.
                return
            }

            val lineWidthHalf = (paint.strokeWidth / 2).toInt()
            (0 until parent.childCount)
                    .map { parent.getChildAt(it) }
                    .filter {
                        !it.isActivated
                    }.forEach { view ->
                val params = view.layoutParams as RecyclerView.LayoutParams

                // Hide line for last element
                if (params.viewAdapterPosition < state.itemCount - 1) {
                    // Scaling the cached base alpha, not paint.alpha, stops the fade from
                    // compounding across views. For example, 255 × 0.5 gives 127.
                    paint.alpha = (view.alpha * alpha).toInt()
                    // Adding translationX and translationY lets the line move with rows that are
                    // being animated.
                    val yPos: Float = view.bottom + lineWidthHalf + view.translationY
                    c.drawLine(view.left + view.translationX, yPos, view.right + view.translationX, yPos, paint)
                }
            }
        }
    }
