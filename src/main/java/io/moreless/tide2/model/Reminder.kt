/*
 * Holds a reminder row and moves it through a Parcel, written and read field by field. weekdays
 * and weekends give ready-made repeat sets for the two common schedules.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.model.time.TimeOfDay
import java.util.Calendar
import java.util.Date

/**
 * A daily reminder (e.g. bedtime): a row of `reminders`. repeat holds Calendar day-of-week
 * numbers (Calendar.SUNDAY = 1 .. Calendar.SATURDAY = 7); all seven mean every day, none once.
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
) : Parcelable {
    val id: Long get() = rowId

    val daysOfWeek: IntArray get() = repeat

    val repeatDays: IntArray get() = repeat

    /**
     * Written out because IntArray equality is identity: the data-class default would call two
     * reminders with the same repeat days different. lastShown is compared too, though it is kept
     * on the device only.
     */
    override fun equals(other: Any?): Boolean = other is Reminder && other.rowId == rowId && other.type == type &&
            other.time == time && other.repeat.contentEquals(repeat) && other.description == description &&
            other.isEnabled == isEnabled && other.presetId == presetId && other.isDeleted == isDeleted &&
            other.lastShown == lastShown

    /**
     * Uses only rowId, type and time, which equals also compares, so equal reminders always hash
     * alike.
     */
    override fun hashCode(): Int = (rowId.hashCode() * 31 + type.hashCode()) * 31 + time.hashCode()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(rowId)
        dest.writeString(type)
        dest.writeParcelable(time, flags)
        dest.writeIntArray(repeat)
        dest.writeString(description)
        dest.writeInt(if (isEnabled) 1 else 0)
        dest.writeString(presetId)
        dest.writeInt(if (isDeleted) 1 else 0)
        // A null lastShown goes in as -1, and CREATOR maps any negative value back to null.
        dest.writeLong(lastShown?.time ?: -1L)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Reminder> {
            // Reads in exactly the order writeToParcel writes; a null type becomes the empty
            // string.
            override fun createFromParcel(source: Parcel) = Reminder(source.readLong(), source.readString() ?: "",
                source.readParcelable(TimeOfDay::class.java.classLoader)!!, source.createIntArray()!!, source.readString(),
                source.readInt() != 0, source.readString(), source.readInt() != 0,
                source.readLong().let { if (it < 0) null else Date(it) })

            override fun newArray(size: Int) = arrayOfNulls<Reminder>(size)
        }

        /**
         * In the repeat numbering these are 2 to 6; weekends below are 1 and 7.
         */
        @JvmStatic
        val weekdays: IntArray = intArrayOf(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY)

        @JvmStatic
        val weekends: IntArray = intArrayOf(Calendar.SUNDAY, Calendar.SATURDAY)
    }
}
