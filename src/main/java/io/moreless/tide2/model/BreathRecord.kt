package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * One breathing session: a row of `breath_records`, uploaded to and read from the breath records
 * API. Times are epoch milliseconds, durations milliseconds; mode is the BreathMode id.
 */
data class BreathRecord(
    override var id: String = "",
    @field:Json(name = "remote_id")
    var remoteId: String? = null,
    @field:Json(name = "start_time")
    var startTime: Long = 0,
    @field:Json(name = "end_time")
    var endTime: Long = 0,
    @field:Json(name = "recorded_time")
    var recordedTime: Long = 0,
    var mode: String = "",
    @field:Json(name = "requested_duration")
    var requestedDuration: Long = 0,
    @field:Json(name = "calculated_duration")
    var calculatedDuration: Long = 0,
    @field:Json(name = "actual_duration")
    var actualDuration: Long = 0,
    @field:Json(name = "calculated_loops")
    var calculatedLoops: Int = 0,
    @field:Json(name = "actual_loops")
    var actualLoops: Int = 0,
    @field:Json(name = "background_sound")
    var backgroundSound: String = "",
    @field:Json(name = "guide_sound")
    var guideSound: String = "",
    @field:Json(name = "created_at")
    var createdAt: Long = 0,
    @field:Json(name = "updated_at")
    var updatedAt: Long = 0,
    var debug: Boolean = false
) : Parcelable, StatusUpdate {
    /** The id on this device: [id] without the "<userId>:" prefix it carries on the server. */
    override var localId: String
        get() = id.substringAfter(':')
        set(value) {
            id = value
        }

    @field:Json(name = "device_id")
    override var deviceId: String? = null

    @field:Json(name = "client_platform")
    override var platform: String? = null

    @field:Json(name = "client_version")
    override var appVersion: String? = null

    /** A session's new record, standing in for its row while it is stored (its report opens); never stored. */
    @Transient
    var isPlaceholder: Boolean = false

    /** Shorter than one loop: kept only when short records are kept (a debug setting); never stored. */
    @Transient
    var isShort: Boolean = false

    val modeId: String get() = mode

    /** The session the record belongs to: its id. */
    val sessionId: String get() = id

    val date: Long get() = startTime

    val duration: Long get() = actualDuration

    val loops: Int get() = actualLoops

    val targetLoops: Int get() = calculatedLoops

    val skipUpload: Boolean get() = debug

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(remoteId)
        dest.writeLongArray(longArrayOf(startTime, endTime, recordedTime, requestedDuration, calculatedDuration, actualDuration, createdAt, updatedAt))
        dest.writeString(mode)
        dest.writeInt(calculatedLoops)
        dest.writeInt(actualLoops)
        dest.writeString(backgroundSound)
        dest.writeString(guideSound)
        dest.writeInt(if (debug) 1 else 0)
        dest.writeInt(if (isPlaceholder) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BreathRecord> {
            override fun createFromParcel(source: Parcel): BreathRecord {
                val id = source.readString() ?: ""
                val remoteId = source.readString()
                val t = source.createLongArray()!!
                return BreathRecord(id, remoteId, t[0], t[1], t[2], source.readString() ?: "", t[3], t[4], t[5],
                    source.readInt(), source.readInt(), source.readString() ?: "", source.readString() ?: "", t[6], t[7],
                    source.readInt() != 0).apply { isPlaceholder = source.readInt() != 0 }
            }

            override fun newArray(size: Int) = arrayOfNulls<BreathRecord>(size)
        }
    }
}
