/*
 * Holds a length of time as one millisecond count; seconds, minutes and other units are derived
 * from it on each read, ordering compares that count alone, and a parcel carries it as a single
 * long.
 */
package io.moreless.tide2.model.time

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

/** A length of time in milliseconds. */
data class Duration(val millis: Long) : Parcelable, Comparable<Duration> {

    /**
     * Converts once at construction, e.g. (2, MINUTES) gives 120000; TimeUnit clamps an
     * overflowing result to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    constructor(amount: Long, unit: TimeUnit) : this(unit.toMillis(amount))

    /**
     * Truncates toward zero, so 1999 ms reads as 1 second.
     */
    val seconds: Long get() = TimeUnit.MILLISECONDS.toSeconds(millis)

    val minutes: Long get() = TimeUnit.MILLISECONDS.toMinutes(millis)

    fun toUnit(unit: TimeUnit): Long = unit.convert(millis, TimeUnit.MILLISECONDS)

    override fun compareTo(other: Duration): Int = millis.compareTo(other.millis)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(millis)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Duration> {
            override fun createFromParcel(source: Parcel) = Duration(source.readLong())
            override fun newArray(size: Int) = arrayOfNulls<Duration>(size)
        }
    }
}
