/*
 * Wraps the sleep and nap records of one night so they can be passed as a single Parcelable, with
 * each slot nullable.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable

/** The report of one night: its sleep and its nap record (either may be missing). */
data class SleepReport(
    val sleep: SleepRecord?,
    val nap: SleepRecord?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(sleep, flags)
        dest.writeParcelable(nap, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SleepReport> {
            override fun createFromParcel(source: Parcel): SleepReport {
                // SleepRecord's class loader lets readParcelable find its CREATOR, and the two
                // reads follow the write order: sleep, then nap.
                val loader = SleepRecord::class.java.classLoader
                return SleepReport(source.readParcelable(loader), source.readParcelable(loader))
            }

            override fun newArray(size: Int) = arrayOfNulls<SleepReport>(size)
        }
    }
}
