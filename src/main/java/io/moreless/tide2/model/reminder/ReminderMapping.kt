package io.moreless.tide2.model.reminder

import io.moreless.tide2.model.time.TimeOfDay
import java.util.Date

/**
 * The reminder fields of a push (extras reminder_type / reminder_time) read into a reminder's
 * type key and time of day: the numbers of ReminderPushRequest, 1 focus, 2 sleep, 3 breath,
 * 4 general, 5 bedtime (others general); the time in seconds since the epoch, read in the
 * device's time zone.
 */
object ReminderMapping {

    fun typeToKey(type: Int): String = when (type) {
        1 -> "focus"
        2 -> "sleep"
        3 -> "breath"
        5 -> "bedtime"
        else -> "general"
    }

    fun parseTimeOfDay(seconds: Int): TimeOfDay = TimeOfDay(Date(seconds * 1000L))
}
