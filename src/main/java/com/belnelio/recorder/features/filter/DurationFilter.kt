/*
 * Restricts a Recording query by its "duration" field, given bounds in minutes that are turned
 * into milliseconds. With an end bound the query uses between; without one it uses a strict
 * greaterThan.
 */
package com.belnelio.recorder.features.filter

import com.belnelio.schema.recording.Recording

import io.realm.RealmQuery

import java.util.concurrent.TimeUnit

import timber.log.Timber

abstract class DurationFilter(private val startMinutes: Long, private val endMinutes: Long? = null) : Filter<Recording> {

    override fun apply(query: RealmQuery<Recording>) {
        Timber.tag(TAG).i("Apply")
        // The minutes become milliseconds to match the field, so 10 minutes becomes 600000.
        val startTime = TimeUnit.MILLISECONDS.convert(startMinutes, TimeUnit.MINUTES)
        Timber.tag(TAG).d("Start Time $startTime")
        if (endMinutes != null) {
            val endTime = TimeUnit.MILLISECONDS.convert(endMinutes, TimeUnit.MINUTES)
            Timber.tag(TAG).d("End time $endTime")
            // between includes both ends, so a duration of exactly 10 minutes matches both the
            // 1–10 and 10–30 subclasses.
            query.between("duration", startTime, endTime)
        } else {
            Timber.tag(TAG).d("End time is null")
            query.greaterThan("duration", startTime)
        }

    }

    companion object {
        private const val TAG = "DurationFilter"
    }
}
