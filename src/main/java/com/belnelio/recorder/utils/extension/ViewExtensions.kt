/*
 * View helpers: one copies a ViewGroup's children into a new list in index order, and two toggle
 * visibility, with hide using GONE so the view also gives up its layout space.
 */
package com.belnelio.recorder.utils.extension

import android.view.View
import android.view.ViewGroup

fun ViewGroup.getChildViews() : List<View> {
    val result = mutableListOf<View>()
    for (i in 0 until childCount) {
        result.add(getChildAt(i))
    }
    return result
}

fun View.hide() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}
