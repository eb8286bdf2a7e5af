/*
 * Context helpers for resolving colors, plus a bottom-sheet helper. The JvmName lets Java call
 * them as static methods of ContextExtension.
 */
@file:JvmName("ContextExtension")

package com.belnelio.recorder.utils.extension

import android.content.Context
import android.support.annotation.ColorRes
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.widget.FrameLayout
import com.belnelio.recorder.R

fun Context.getColorFromRes(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes)
}

/**
 * Only installs a show listener, which replaces any listener already set on the dialog. A null
 * dialog is ignored.
 */
fun expandBottomSheet(bottomSheet: BottomSheetDialog?) {
    bottomSheet
            ?.setOnShowListener {
                val behaviour = BottomSheetBehavior.from(bottomSheet.findViewById<FrameLayout>(android.support.design.R.id.design_bottom_sheet))
                // Expanded once shown; skipCollapsed makes a downward drag dismiss the sheet
                // instead of stopping at the collapsed state.
                behaviour.state = BottomSheetBehavior.STATE_EXPANDED
                behaviour.skipCollapsed = true
            }
}

fun Context.getThemeAccentColor(): Int {
    val a = obtainStyledAttributes(TypedValue().data, intArrayOf(R.attr.colorAccent))
    // Falls back to 0 when the attribute does not resolve to a color.
    val color = a.getColor(0, 0)
    // The TypedArray must be recycled after its value is read, and before returning.
    a.recycle()
    return color
}
