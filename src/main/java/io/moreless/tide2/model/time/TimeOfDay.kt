package io.moreless.tide2.model.time

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A wall-clock time of day. toString() gives "HH:mm:ss", which parse reads back (preferences and
 * the database store it that way).
 */
class TimeOfDay @JvmOverloads constructor(val hour: Int, val minute: Int, val second: Int = 0) : Parcelable {

    /** The time of day of the given instant in the default time zone. */
    constructor(date: Date) : this(Calendar.getInstance().apply { time = date })

    constructor(millis: Long) : this(Date(millis))

    constructor(calendar: Calendar) : this(
        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)
    )

    /** Seconds since midnight. */
    val time: Int get() = toSeconds()

    /** The form used as a key, e.g. for reminders: "HH:mm". */
    val key: String get() = String.format(Locale.US, "%02d:%02d", hour, minute)

    fun toSeconds(): Int = hour * 3600 + minute * 60 + second

    fun format(): String = key

    /** The next moment at or after now that shows this time of day. */
    @JvmOverloads
    fun nextCalendar(now: Calendar = Calendar.getInstance()): Calendar {
        val next = now.clone() as Calendar
        next.set(Calendar.HOUR_OF_DAY, hour)
        next.set(Calendar.MINUTE, minute)
        next.set(Calendar.SECOND, second)
        next.set(Calendar.MILLISECOND, 0)
        if (next.before(now)) next.add(Calendar.DAY_OF_MONTH, 1)
        return next
    }

    override fun toString(): String = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second)

    override fun equals(other: Any?): Boolean = other is TimeOfDay && other.toSeconds() == toSeconds()

    override fun hashCode(): Int = toSeconds()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(hour)
        dest.writeInt(minute)
        dest.writeInt(second)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimeOfDay> {
            override fun createFromParcel(source: Parcel) = TimeOfDay(source.readInt(), source.readInt(), source.readInt())
            override fun newArray(size: Int) = arrayOfNulls<TimeOfDay>(size)
        }

        /** Reads "H:mm" or "H:mm:ss"; null when the text is not a time of day. */
        fun parse(text: String?): TimeOfDay? {
            val parts = text?.trim()?.split(':') ?: return null
            if (parts.size !in 2..3) return null
            val values = parts.map { it.toIntOrNull() ?: return null }
            val second = if (values.size == 3) values[2] else 0
            if (values[0] !in 0..23 || values[1] !in 0..59 || second !in 0..59) return null
            return TimeOfDay(values[0], values[1], second)
        }
    }
}
