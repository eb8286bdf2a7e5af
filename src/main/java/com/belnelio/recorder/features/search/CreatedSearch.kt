/*
 * Filters recordings by created time using a numeric preset that is passed as the Search value and
 * parsed back in apply. Each preset sets a start time at the current date with hour, minute and
 * second zeroed, moved to yesterday or to the first day of the week, month or year. Only yesterday
 * also gets an end, at today's zeroed time. An end gives a between filter; otherwise the filter is
 * a strict greater-than.
 */
package com.belnelio.recorder.features.search

import android.support.annotation.IntRange

import com.belnelio.schema.recording.Recording

import io.realm.RealmQuery

import java.util.Calendar
import java.util.Date

import timber.log.Timber

abstract class CreatedSearch(@IntRange(from = 1L, to = 5L)preset: Int)
    : Search<Recording>(preset.toString()) {

    companion object {
        private val TAG = "CreatedSearch"
    }

    override fun apply(query: RealmQuery<Recording>) {
        Timber.tag(TAG).i("Apply")
        var startTime: Long
        // -1 means the range has no upper bound
        var endTime: Long = -1
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        // Values outside 1 to 5 reach else, which matches everything created from the epoch up to
        // now.
        when (Integer.parseInt(value)) {
            1 -> {
                Timber.tag(TAG).d("Today")
                startTime = calendar.timeInMillis
            }
            // E.g. run on a Wednesday, the range is Tuesday 00:00:00 to Wednesday 00:00:00.
            2 -> {
                endTime = calendar.timeInMillis
                calendar.add(Calendar.DATE, -1)
                Timber.tag(TAG).d("Yesterday")
                startTime = calendar.timeInMillis
            }
            3 -> {
                Timber.tag(TAG).d("This week")
                calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
                startTime = calendar.timeInMillis
            }
            4 -> {
                Timber.tag(TAG).d("This Month")
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                startTime = calendar.timeInMillis
            }
            5 -> {
                Timber.tag(TAG).d("This year")
                calendar.set(Calendar.DAY_OF_YEAR, 1)
                startTime = calendar.timeInMillis
            }
            else -> {
                val timeInMillis = Date().time
                startTime = 0
                endTime = timeInMillis
            }
        }
        // Presets 1, 3, 4 and 5 keep endTime at -1, so they get only a lower bound.
        if (endTime == (-1).toLong()) {
            Timber.tag(TAG).d("Recording created time greater than $startTime")
            query.greaterThan("created", startTime)
        } else {
            Timber.tag(TAG).d("Created time between $startTime and $endTime")
            query.between("created", startTime, endTime)
        }
    }
}
