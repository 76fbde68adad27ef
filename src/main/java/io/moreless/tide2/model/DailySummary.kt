/*
 * Carries one day's four stat summaries between screens as a Parcelable. The date goes into the
 * parcel as epoch milliseconds, then each summary as a nullable parcelable, and CREATOR reads them
 * back in that same order.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import io.moreless.tide2.stat.summary.StatSummary
import java.util.Date

/**
 * The stats of one day, opened from the diary: focus, nap, sleep and breath in that order (each
 * null when the day has none).
 */
data class DailySummary(
    val date: Date,
    val statOne: StatSummary?,
    val statTwo: StatSummary?,
    val statThree: StatSummary?,
    val statFour: StatSummary?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(date.time)
        dest.writeParcelable(statOne, flags)
        dest.writeParcelable(statTwo, flags)
        dest.writeParcelable(statThree, flags)
        dest.writeParcelable(statFour, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DailySummary> {
            override fun createFromParcel(source: Parcel): DailySummary {
                // readParcelable resolves the class written in the parcel through this loader. The
                // reads below must keep the writeToParcel order, date first, or each summary lands
                // in the wrong slot.
                val loader = StatSummary::class.java.classLoader
                return DailySummary(Date(source.readLong()), source.readParcelable(loader), source.readParcelable(loader),
                    source.readParcelable(loader), source.readParcelable(loader))
            }

            override fun newArray(size: Int) = arrayOfNulls<DailySummary>(size)
        }
    }
}
