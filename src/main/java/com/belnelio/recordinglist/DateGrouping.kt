/*
 * Gives each recording a section label from its creation time, tested from the most recent bucket
 * outward: today, yesterday, this month, a month name within this year, else month and year.
 * Labels are memoized by recording id, so a cached label is not recomputed after the date rolls
 * over.
 */
package com.belnelio.recordinglist

import android.content.Context
import android.support.v4.util.ArrayMap
import com.belnelio.schema.recording.Recording

class DateGrouping(private val context: Context) : GroupingCallback {
    private val groupCache = ArrayMap<String, String>()

    override fun getGroupKey(recording: Recording): String {
        groupCache[recording.id]?.let { return it }

        val time = recording.created
        // Order matters because today also passes isThisMonth and isThisYear, so the narrower
        // checks have to run first.
        return when {
            isToday(time) -> {
                context.getString(R.string.time_today)
            }
            isYesterday(time) -> {
                context.getString(R.string.time_yesterday)
            }
            isThisMonth(time) -> {
                context.getString(R.string.time_this_month)
            }
            isThisYear(time) -> {
                formatMonth(time)
            }
            else -> {
                formatMonthYear(time)
            }
        }.also {
            groupCache[recording.id] = it
        }
    }
}
