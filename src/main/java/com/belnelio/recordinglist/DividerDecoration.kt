/*
 * Reserves a strip of dividerHeight pixels below every item and paints a rectangle over that strip
 * once the children are drawn, so it sits on top of them. The rectangle follows each child's alpha
 * and vertical translation, so it fades and moves with animated items.
 */
package com.belnelio.recordinglist

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class DividerDecoration : RecyclerView.ItemDecoration() {

    private var dividerHeight: Int = 0
    private var dividerPaint: Paint = Paint()
    private var bounds: Rect = Rect()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = dividerHeight
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        for (i in 0 until parent.childCount) {
            val view = parent.getChildAt(i)

            // View alpha 0.0 to 1.0 maps to paint alpha 0 to 255, e.g. 0.5 gives 127.
            dividerPaint.alpha = (view.alpha * 255).toInt()

            parent.getDecoratedBoundsWithMargins(view, bounds)

            // With bottom 200, translationY 10 and dividerHeight 2 the top becomes 188.
            bounds.top = bounds.bottom - view.translationY.toInt() - dividerHeight

            canvas.drawRect(bounds, dividerPaint)
        }
    }

}
