/*
 * Base click listener that forwards a click only if more than 300 ms have passed since the last
 * accepted one. The timestamp sits in the companion object and is shared by every instance, so a
 * click on one view blocks quick clicks on any other.
 */
package com.belnelio.recordinglist

import android.os.SystemClock
import android.view.View

internal abstract class DebounceClickListener : View.OnClickListener {
    companion object {
        private var lastClickTime = SystemClock.uptimeMillis()
        private var minClickInterval = 300
    }

    override fun onClick(v: View) {
        val currentTimeMillis = SystemClock.uptimeMillis()
        if (Math.abs(currentTimeMillis - lastClickTime) > minClickInterval) {
            lastClickTime = currentTimeMillis
            onDebouncedClick(v)
        }
    }

    abstract fun onDebouncedClick(v: View)
}
