package io.moreless.tide2.model

import io.moreless.tide2.model.time.TimeOfDay
import java.util.Calendar
import java.util.Date

/**
 * A daily reminder (e.g. bedtime): a row of `reminders`. repeat holds Calendar day-of-week
 * numbers (Calendar.SUNDAY = 1 .. Calendar.SATURDAY = 7); empty means every day.
 */
data class Reminder(
    var rowId: Long = 0,
    var type: String = "",
    var time: TimeOfDay = TimeOfDay(8, 0, 0),
    var repeat: IntArray = IntArray(0),
    var description: String? = null,
    var isEnabled: Boolean = true,
    var presetId: String? = null,
    var isDeleted: Boolean = false,
    /** When the reminder was last shown; kept on the device only. */
    @Transient
    var lastShown: Date? = null
) {
    val id: Long get() = rowId

    val daysOfWeek: IntArray get() = repeat

    val repeatDays: IntArray get() = repeat

    override fun equals(other: Any?): Boolean = other is Reminder && other.rowId == rowId && other.type == type &&
            other.time == time && other.repeat.contentEquals(repeat) && other.description == description &&
            other.isEnabled == isEnabled && other.presetId == presetId && other.isDeleted == isDeleted &&
            other.lastShown == lastShown

    override fun hashCode(): Int = (rowId.hashCode() * 31 + type.hashCode()) * 31 + time.hashCode()

    companion object {
        @JvmStatic
        val weekdays: IntArray = intArrayOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY)

        @JvmStatic
        val weekends: IntArray = intArrayOf(Calendar.SUNDAY, Calendar.SATURDAY)
    }
}
