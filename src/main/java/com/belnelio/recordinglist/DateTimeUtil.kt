/*
 * Date and time helpers for grouping and display: tests that place a timestamp in today,
 * yesterday, this month or this year; formatters for month, month-year, day-month-year, clock time
 * and elapsed duration; and a relative "ago" string. The formatters are shared SimpleDateFormat
 * instances created once with the default locale when the file loads, so a later locale change
 * does not reach them.
 */
@file:JvmName("DateTimeUtil")

package com.belnelio.recordinglist

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import com.belnelio.lib_utils.helper.DateTimeHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@SuppressLint("ConstantLocale")
private val dayMonthYearFormat = SimpleDateFormat("d MMM yyyy", Locale.getDefault())
@SuppressLint("ConstantLocale")
private val monthYearFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
@SuppressLint("ConstantLocale")
private val timeFormat = SimpleDateFormat("h:mm a", Locale.getDefault())
@SuppressLint("ConstantLocale")
private val monthFormat = SimpleDateFormat("MMMM", Locale.getDefault())

fun isToday(time: Long): Boolean {
    return DateUtils.isToday(time)
}

fun isYesterday(time: Long): Boolean {
    // Moving the time forward one day turns yesterday into today: 23:00 yesterday plus 24 hours is
    // 23:00 today.
    return DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)
}

fun formatDuration(duration: Long): String {
    // Milliseconds are truncated to whole seconds, so 65999 ms becomes 65 s and then "01:05".
    val secondsDuration = TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS)
    return DateUtils.formatElapsedTime(secondsDuration)
}

fun isThisMonth(time: Long): Boolean {
    val now = Calendar.getInstance()
    val that = Calendar.getInstance()
    that.timeInMillis = time
    // Both month and year are compared, so the same month one year earlier does not match.
    return (now.get(Calendar.MONTH) == that.get(Calendar.MONTH)
            && now.get(Calendar.YEAR) == that.get(Calendar.YEAR))
}

fun isThisYear(time: Long): Boolean {
    val now = Calendar.getInstance()
    val that = Calendar.getInstance()
    that.timeInMillis = time
    return now.get(Calendar.YEAR) == that.get(Calendar.YEAR)
}

fun formatMonth(time: Long): String {
    return monthFormat.format(time)
}

fun formatMonthYear(time: Long): String {
    return monthYearFormat.format(time)
}

fun formatDayMonthYear(time: Long): String {
    return dayMonthYearFormat.format(time)
}

fun formatTime(time: Long): String {
    return timeFormat.format(time)
}

fun getTimeAgo(createdTime: Long, context: Context): String {
    val currentTime = Date().time
    val minuteDiff = DateTimeHelper.minutesBetween(createdTime, currentTime)
    // A minute difference of zero or less is shown in seconds, 1 to 59 minutes in minutes, and
    // everything from 60 minutes up in hours with no upper unit, so three days reads as 72 hours.
    return if (minuteDiff <= 0) {
        val second = DateTimeHelper.secondsBetween(createdTime, currentTime).toInt()
        // Zero seconds has its own string instead of a plural form.
        if (second == 0) {
            context.getString(R.string.time_ago_text, context.getString(R.string.time_zero_second))
        } else {
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            val secDiffString = context.resources.getQuantityString(R.plurals.second, second, second)
            context.getString(R.string.time_ago_text, secDiffString)
        }
    } else if (minuteDiff in 1..59) {
        val minDiffString = context.resources.getQuantityString(R.plurals.minutes, minuteDiff, minuteDiff)
        context.getString(R.string.time_ago_text, minDiffString)
    } else {
        val hourDiff = DateTimeHelper.hoursBetween(createdTime, currentTime)
        val hourDiffString = context.resources.getQuantityString(R.plurals.hour, hourDiff, hourDiff)
        context.getString(R.string.time_ago_text, hourDiffString)
    }
}
