@file:JvmName("CalendarExtKt")

package io.moreless.tide2.extension

import android.content.Context
import io.moreless.tide2.R
import io.moreless.tide2.model.time.TimeOfDay
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Calendar.withMillis(millis: Long): Calendar = apply { timeInMillis = millis }

fun Calendar.withDate(date: Date): Calendar = apply { time = date }

/** Sets the time of day to midnight, keeping the date. */
fun Calendar.clearClockTime(): Calendar = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

fun Calendar.startOfDay(): Calendar = clearClockTime()

/** Weeks start on the day the default locale starts them. */
fun Calendar.applyLocaleFirstDay(): Calendar = apply {
    firstDayOfWeek = Calendar.getInstance(Locale.getDefault()).firstDayOfWeek
}

/** The Julian day number of the calendar's date (its time of day and zone do not count). */
fun Calendar.toJulianDay(): Int {
    val a = (14 - (get(Calendar.MONTH) + 1)) / 12
    val y = get(Calendar.YEAR) + 4800 - a
    val m = get(Calendar.MONTH) + 1 + 12 * a - 3
    return get(Calendar.DAY_OF_MONTH) + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045
}

private fun Calendar.epochJulianDay(): Int = (clone() as Calendar).withMillis(0).toJulianDay()

/** Sets the date to the day that many calendar days after the epoch's day (time of day as at the epoch). */
fun Calendar.daysSinceEpoch(days: Int): Calendar = apply {
    timeInMillis = 0
    add(Calendar.DATE, days)
}

/** The number of calendar days from the epoch's day to the calendar's day; the inverse of [daysSinceEpoch]. */
fun Calendar.daysSinceReference(): Int = toJulianDay() - epochJulianDay()

/** The number of weeks (as the calendar's first day of week starts them) from the epoch's week to the calendar's. */
fun Calendar.getWeekIndex(): Int {
    val week = (clone() as Calendar).apply { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }
    val epochWeek = (clone() as Calendar).withMillis(0).apply { set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }
    return (week.toJulianDay() - epochWeek.toJulianDay()) / 7
}

/** How far through its day the calendar's time is, from 0 at midnight to just under 1. */
fun Calendar.getDayProgress(): Float {
    val millis = ((get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE)) * 60 + get(Calendar.SECOND)) * 1000L +
            get(Calendar.MILLISECOND)
    return millis / 86_400_000f
}

/** The greeting for the calendar's time of day. */
fun Calendar.getGreeting(context: Context): String = context.getString(
    when (get(Calendar.HOUR_OF_DAY)) {
        in 5..11 -> R.string.greeting_morning
        in 12..17 -> R.string.greeting_afternoon
        in 18..22 -> R.string.greeting_evening
        else -> R.string.greeting_night
    }
)

fun Calendar.toTime(): TimeOfDay = TimeOfDay(get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE), get(Calendar.SECOND))
