package io.moreless.tide2.extension.time

import android.content.Context
import io.moreless.tide.timer.model.SleepConfig
import io.moreless.tide2.extension.support.TimeKt
import io.moreless.tide2.model.time.TimeOfDay
import java.util.Calendar
import java.util.concurrent.TimeUnit

// Kotlin forms of the clock-time helpers in extension.support.TimeKt, for the sleep screens.

/** The clock time moved by [delta] (whole minutes), wrapping at midnight. */
fun TimeOfDay.shifted(delta: Long, unit: TimeUnit): TimeOfDay = TimeKt.shiftByMinutes(this, delta, unit)

/** The clock time in the user's 12/24-hour format. */
fun TimeOfDay.format(context: Context): String = TimeKt.formatClock(this, context, false)

/** The next moment at or after now showing this clock time. */
fun TimeOfDay.toCalendar(): Calendar = nextCalendar()

/** Length of the smart-wake window before the alarm, in ms. */
fun SleepConfig.wakeWindowDuration(): Long = wakeWindowDuration
