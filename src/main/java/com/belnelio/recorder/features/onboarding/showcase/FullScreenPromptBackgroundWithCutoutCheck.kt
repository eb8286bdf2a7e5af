/*
 * Draws a full-screen rectangle behind a Material tap-target prompt, animated outward from the
 * prompt's focal point. The constructor reads the top display-cutout safe inset once from the root
 * view on API 28 and later. prepare sizes a viewport to the display plus that inset and records
 * the focal centre. update then scales the viewport about that centre into shapeBounds and fades
 * the paint, and draw and contains both read shapeBounds. prepare has to run before update, or the
 * scaling starts from an empty viewport.
 */
package com.belnelio.recorder.features.onboarding.showcase

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.support.annotation.ColorInt
import android.util.DisplayMetrics
import android.view.View

import uk.co.samuelwall.materialtaptargetprompt.extras.PromptBackground
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptUtils

open class FullScreenPromptBackgroundWithCutoutCheck(rootView: View) : PromptBackground() {
    private val paint: Paint
    /**
     * Base alpha of the last colour, kept so update fades from it rather than from the
     * already-faded paint.
     */
    private var alpha: Int = 0
    /**
     * Zero below API 28 or when the display has no cutout.
     */
    private val cutoutTop: Int
    private val shapeBounds = RectF()
    private val viewport = RectF()
    private val focalCenter = PointF()
    private var initialScale = 0f
    private var scale = initialScale

    init {
        val view = rootView
        var cutoutTop = 0

        if (Build.VERSION.SDK_INT >= 28) {
            val insets = view.rootWindowInsets
            val cutout = insets.displayCutout
            if (cutout != null) {
                cutoutTop = with(cutout) {
                    safeInsetTop
                }
            }
        }

        this.cutoutTop  = cutoutTop

        paint = Paint()
        paint.setAntiAlias(true)
    }

    protected open val displayMetrics: DisplayMetrics
        get() {
            val resources = Resources.getSystem()
            return resources.getDisplayMetrics()
        }

    override fun setColour(@ColorInt colour: Int) {
        paint.color = colour
        alpha = Color.alpha(colour)
        paint.alpha = alpha
    }

    override fun prepare(options: PromptOptions<*>, captureFocal: Boolean,
                     clipBounds: Rect) {
        val target = options.promptFocal
        val focalBounds = target.getBounds()

        val metrics = displayMetrics
        // Extra height covers the cutout, e.g. 1920 px of metrics plus an 80 px inset gives a 2000
        // px tall viewport.
        viewport.set(
            0f, 0f, metrics.widthPixels.toFloat(),
            metrics.heightPixels.toFloat() + cutoutTop
        )

        focalCenter.x = focalBounds.centerX().toFloat()
        focalCenter.y = focalBounds.centerY().toFloat()
    }

    override fun update(prompt: PromptOptions<*>, completedPercentage: Float,
                         overallAlpha: Float) {
        // Change the alpha of the paint to fade the background
        paint.alpha = (alpha * overallAlpha).toInt()
        // Fills shapeBounds with the viewport scaled about the focal centre by
        // completedPercentage.
        PromptUtils.scale(focalCenter, viewport, shapeBounds, completedPercentage, false)
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRect(shapeBounds, paint)
    }

    /**
     * Hit-testing follows the animated bounds, not the full viewport.
     */
    override fun contains(x: Float, y: Float): Boolean {
        return shapeBounds.contains(x, y)
    }
}
