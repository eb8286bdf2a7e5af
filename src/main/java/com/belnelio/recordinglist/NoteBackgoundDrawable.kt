/*
 * Draws a note-shaped card: a light rounded rectangle framed by a slightly darker rim, with its
 * bottom-right corner folded in an accent colour. All geometry is computed in onBoundsChange and
 * reused by draw, so setFoldSize must be called before the bounds are set for the fold to appear.
 * cornerRadius, in contrast, is read at every draw.
 */
package com.belnelio.recordinglist

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.annotation.Dimension
import android.support.annotation.Px
import com.belnelio.lib_utils.helper.MeasurementUtils

class NoteBackgoundDrawable  : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    @Dimension
    @Px
    private var foldSize = 0f
    private val foldRect: RectF = RectF()
    private val foldPath: Path = Path()
    @Px
    private var cornerRadius = 10.0f
    private val contentRect: RectF = RectF()
    private val boundsRect: RectF = RectF()

    init {

        fillPaint.color = Color.rgb(238, 238, 238)
        accentPaint.color = Color.rgb(75, 136, 231)
        shadowPaint.color = Color.rgb(227, 227, 227)

    }

    override fun draw(canvas: Canvas?) {

        canvas?.let {
            it.save()

            // Leave out the folded corner triangle
            it.clipPath(foldPath, Region.Op.DIFFERENCE)
            // The clip removes the fold triangle, so this fills the bounds except the cut corner;
            // the content drawn next covers everything but a 1dp rim.
            it.drawRoundRect(boundsRect, cornerRadius, cornerRadius, shadowPaint)

            if (Build.VERSION.SDK_INT >= 26) {
                it.save()
                it.clipOutRect(contentRect)
                it.restore()
            }

            it.drawRoundRect(contentRect, cornerRadius, cornerRadius, fillPaint)
            // With bounds 0,0,100,100 and foldSize 20, foldRect is 80,80,100,100; the clip removes
            // its lower-right half, which leaves the accent triangle that looks like a turned-up
            // corner.
            it.drawRoundRect(foldRect, cornerRadius, cornerRadius, accentPaint)

            it.restore()
        }

    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        accentPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity() = PixelFormat.OPAQUE

    override fun onBoundsChange(bounds: Rect?) {
        bounds?.let {
            // Content sits 1 unit inside the bounds so the shadow shows as a border
            contentRect.set(
                it.left * 1f + MeasurementUtils.dpToPx(1),
                it.top * 1f + MeasurementUtils.dpToPx(1),
                it.right * 1f - MeasurementUtils.dpToPx(1),
                it.bottom * 1f - MeasurementUtils.dpToPx(1)
            )
            boundsRect.set(it)
            foldRect.set(it)
            // The fold square shares its right and bottom edges with the bounds, so a foldSize of
            // 0 collapses it to zero area and no fold is drawn.
            foldRect.left = boundsRect.right - foldSize
            foldRect.top = boundsRect.bottom - foldSize

            // Triangle in the bottom right corner that is cut away
            foldPath.reset()
            foldPath.moveTo(boundsRect.right, boundsRect.bottom)
            foldPath.lineTo(boundsRect.right, boundsRect.bottom - foldSize)
            foldPath.lineTo(boundsRect.right - foldSize, boundsRect.bottom)
            foldPath.close()

            invalidateSelf()
        }

    }

    /**
     * Only invalidates; foldRect and foldPath keep the old size until the next onBoundsChange.
     */
    fun setFoldSize(@Px @Dimension size: Float) {
        foldSize = size
        invalidateSelf()
    }

    fun setCornerRadius(@Px @Dimension radius: Float) {
        cornerRadius = radius
        invalidateSelf()
    }

}
