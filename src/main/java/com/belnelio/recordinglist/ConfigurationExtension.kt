/*
 * Reports whether a configuration lays views out right to left.
 */
package com.belnelio.recordinglist

import android.content.res.Configuration
import android.view.View

fun Configuration.isRtl() = layoutDirection == View.LAYOUT_DIRECTION_RTL
