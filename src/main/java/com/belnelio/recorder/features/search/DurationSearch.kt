/*
 * Filters recordings by a duration range given in whole minutes, converted to milliseconds for the
 * duration field. With an end the range is inclusive, e.g. 10 to 30 minutes becomes between 600000
 * and 1800000. With no end, only durations strictly above the start match.
 */
package com.belnelio.recorder.features.search

import com.belnelio.schema.recording.Recording

import io.realm.RealmQuery

import java.util.concurrent.TimeUnit

import timber.log.Timber

abstract class DurationSearch(
        private val startMinutes: Long,
        private val endMinutes: Long? = null)

    : Search<Recording>("") {

    companion object {
        private const val TAG = "DurationSearch"
    }

    override fun apply(query: RealmQuery<Recording>) {
        Timber.tag(TAG).i("Apply")
        val startTime = TimeUnit.MILLISECONDS.convert(startMinutes, TimeUnit.MINUTES)
        Timber.tag(TAG).d("Start Time $startTime")
        if (endMinutes != null) {
            val endTime = TimeUnit.MILLISECONDS.convert(endMinutes, TimeUnit.MINUTES)
            Timber.tag(TAG).d("End time $endTime")
            query.between("duration", startTime, endTime)
        } else {
            Timber.tag(TAG).d("End time is null")
            query.greaterThan("duration", startTime)
        }
    }
}
