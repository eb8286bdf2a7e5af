/*
 * Narrows a Recording query to those whose "created" value falls in a calendar window picked by
 * the period number, counted from local midnight today. Periods 1, 3, 4 and 5 set only a lower
 * bound (start of today, week, month or year), period 2 gives the closed span of yesterday, and
 * any other number gives epoch up to now.
 */
package com.belnelio.recorder.features.filter

import android.support.annotation.IntRange

import com.belnelio.schema.recording.Recording

import io.realm.RealmQuery

import java.util.Calendar
import java.util.Date

import timber.log.Timber

abstract class CreatedFilter(@IntRange(from = 1, to = 5) private val period: Int) : Filter<Recording> {

    override fun apply(query: RealmQuery<Recording>) {
        Timber.tag(TAG).i("Apply")
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val startTime: Long
        val endTime: Long
        when (period) {
            1 -> {
                Timber.tag(TAG).d("Today")
                startTime = calendar.timeInMillis
                endTime = -1
            }
            2 -> {
                Timber.tag(TAG).d("Yesterday")
                endTime = calendar.timeInMillis
                // endTime is read before stepping back a day, so at 15:00 on the 10th the range
                // runs from 00:00 on the 9th to 00:00 on the 10th.
                calendar.add(Calendar.DATE, -1)
                startTime = calendar.timeInMillis
            }
            3 -> {
                Timber.tag(TAG).d("This week")
                // The week start comes from the default locale's firstDayOfWeek, so it may be
                // Sunday or Monday.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
                startTime = calendar.timeInMillis
                endTime = -1
            }
            4 -> {
                Timber.tag(TAG).d("This Month")
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                startTime = calendar.timeInMillis
                endTime = -1
            }
            5 -> {
                Timber.tag(TAG).d("This year")
                calendar.set(Calendar.DAY_OF_YEAR, 1)
                startTime = calendar.timeInMillis
                endTime = -1
            }
            else -> {
                startTime = 0
                endTime = Date().time
            }
        }

        // An end time of -1 means the range is open-ended
        if (endTime == -1L) {
            Timber.tag(TAG).d("Recording created time greater than $startTime")
            // greaterThan is strict, so a recording created exactly at the start instant is left
            // out.
            query.greaterThan("created", startTime)
        } else {
            Timber.tag(TAG).d("Created time between $startTime and $endTime")
            query.between("created", startTime, endTime)
        }

    }

    companion object {
        private const val TAG = "CreatedFilter"
    }
}
