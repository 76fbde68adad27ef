/*
 * Holds one sleep or nap session with its timestamps, analysis durations and scores. The field
 * annotations map it to JSON, and it is written to a Parcel by hand. Events are collected with add
 * and read with getEvents, and they are not parcelled. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order, since a Parcel carries no field names.
 */
package io.moreless.tide2.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.model.time.Duration
import java.util.Date

/**
 * One sleep or nap session: a row of `sleep_records` (mode is the `type` column, the dates the
 * *Time columns), uploaded to and read from /v1/users/self/sleep/records. The analysis values
 * are filled in from the session's events.
 */
data class SleepRecord(
    override var id: String = "",
    @field:Json(name = "remote_id")
    var remoteId: String? = null,
    /** "sleep" or "nap". */
    @field:Json(name = "type")
    var mode: String = TYPE_SLEEP,
    @field:Json(name = "start_time")
    @field:IntSecTimestamp
    var startDate: Date = Date(0),
    @field:Json(name = "lie_down_time")
    @field:IntSecTimestamp
    var lieDownDate: Date = Date(0),
    @field:Json(name = "sleep_time")
    @field:IntSecTimestamp
    var sleepDate: Date = Date(0),
    @field:Json(name = "prewake_time")
    @field:IntSecTimestamp
    var prewakeDate: Date = Date(0),
    @field:Json(name = "wake_time")
    @field:IntSecTimestamp
    var wakeDate: Date = Date(0),
    @field:Json(name = "alarm_time")
    @field:IntSecTimestamp
    var alarmDate: Date = Date(0),
    @field:Json(name = "end_time")
    @field:IntSecTimestamp
    var endDate: Date = Date(0),
    @field:Json(name = "created_at")
    @field:IntSecTimestamp
    var createdAt: Date = Date(0),
    @field:Json(name = "updated_at")
    var updatedAt: Long = 0,
    var debug: Boolean = false
) : Parcelable, StatusUpdate {
    /** The id on this device: [id] without the "<userId>:" prefix it carries on the server. */
    override var localId: String
        get() = id.substringAfter(':')
        set(value) {
            // Setting replaces the whole id, so a value without ':' reads back unchanged, while an
            // id "u1:abc" reads back as "abc".
            id = value
        }

    @field:Json(name = "device_id")
    override var deviceId: String? = null

    @field:Json(name = "client_platform")
    override var platform: String? = null

    @field:Json(name = "client_version")
    override var appVersion: String? = null

    /** The session's events from `sleep_record_events`, attached by SyncManager for upload. */
    var annotation: List<SleepEvent>? = null

    /**
     * These properties are declared in the body, not the constructor, so the data class's equals,
     * hashCode, copy and toString ignore them. Of them, only recordedTime, getupDate, the
     * durations and the scores are carried by the parcel code below.
     */
    @field:Json(name = "recorded_time")
    @field:IntSecTimestamp
    var recordedTime: Date = Date(0)
    @field:Json(name = "getup_time")
    @field:IntSecTimestamp
    var getupDate: Date = Date(0)
    @field:Json(name = "bed_rest_duration")
    var bedRestDuration: Long = 0
    @field:Json(name = "sleep_duration")
    var sleepDuration: Long = 0
    @field:Json(name = "awake_duration")
    var awakeDuration: Long = 0
    @field:Json(name = "sleep_sound_duration")
    var sleepSoundDuration: Long = 0
    @field:Json(name = "fall_asleep_duration")
    var fallAsleepDuration: Long = 0
    @field:Json(name = "get_up_duration")
    var getUpDuration: Long = 0
    @field:Json(name = "rem_duration")
    var remDuration: Long = 0
    @field:Json(name = "shallow_sleep_duration")
    var shallowSleepDuration: Long = 0
    @field:Json(name = "deep_sleep_duration")
    var deepSleepDuration: Long = 0
    @field:Json(name = "base_score")
    var baseScore: Double = 0.0
    @field:Json(name = "sleep_duration_score")
    var sleepDurationScore: Double = 0.0
    @field:Json(name = "sleep_time_score")
    var sleepTimeScore: Double = 0.0
    @field:Json(name = "snooze_count_score")
    var snoozeCountScore: Double = 0.0
    @field:Json(name = "motion_count_score")
    var motionCountScore: Double = 0.0
    @field:Json(name = "total_score")
    var totalScore: Double = 0.0

    /** Events added during the session, before they are stored. */
    @Transient
    private var events: MutableList<SleepEvent> = ArrayList()

    val type: String get() = mode

    val date: Date get() = startDate

    val startTime: Long get() = startDate.time

    val endTime: Long get() = endDate.time

    val wakeTime: Long get() = wakeDate.time

    val skipUpload: Boolean get() = debug

    /** The session ran to its end (it has an end after its start). */
    val isComplete: Boolean get() = endDate.time > startDate.time

    /**
     * Built from the millisecond gap between end and start. While endDate is still Date(0) and
     * startDate is set, the gap is negative, and isComplete reports false for the same case.
     */
    fun duration(): Duration = Duration(endDate.time - startDate.time)

    fun add(event: SleepEvent) {
        // Stores a copy stamped with this record's current id and leaves the caller's event
        // untouched. A later change of id does not reach events added before it.
        events.add(event.copy(recordId = id))
    }

    /**
     * Returns the live internal list typed as read-only, so later add calls show through it.
     */
    fun getEvents(): List<SleepEvent> = events

    /**
     * Write order is id, remoteId, mode, ten dates, updatedAt, debug as 0/1, nine durations, then
     * six scores. annotation, deviceId, platform, appVersion and the pending events are not
     * written, so a record rebuilt from a parcel has them null or empty.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(remoteId)
        dest.writeString(mode)
        // Each date goes as its millisecond value. This list order fixes the indices
        // createFromParcel uses, e.g. recordedTime at 8 and getupDate at 9.
        for (date in listOf(startDate, lieDownDate, sleepDate, prewakeDate, wakeDate, alarmDate, endDate, createdAt, recordedTime, getupDate)) {
            dest.writeLong(date.time)
        }
        dest.writeLong(updatedAt)
        dest.writeInt(if (debug) 1 else 0)
        dest.writeLongArray(longArrayOf(bedRestDuration, sleepDuration, awakeDuration, sleepSoundDuration, fallAsleepDuration,
            getUpDuration, remDuration, shallowSleepDuration, deepSleepDuration))
        dest.writeDoubleArray(doubleArrayOf(baseScore, sleepDurationScore, sleepTimeScore, snoozeCountScore, motionCountScore, totalScore))
    }

    override fun describeContents(): Int = 0

    companion object {
        const val TYPE_SLEEP = "sleep"
        const val TYPE_NAP = "nap"

        @JvmField
        val CREATOR = object : Parcelable.Creator<SleepRecord> {
            override fun createFromParcel(source: Parcel): SleepRecord {
                val id = source.readString() ?: ""
                val remoteId = source.readString()
                val mode = source.readString() ?: TYPE_SLEEP
                // Reads the ten dates in the order they were written: indices 0 to 7 go to the
                // constructor, and 8 and 9 are set in apply.
                val dates = List(10) { Date(source.readLong()) }
                // Arguments are evaluated left to right, so updatedAt and then debug are read
                // after the dates, matching the write order.
                return SleepRecord(id, remoteId, mode, dates[0], dates[1], dates[2], dates[3], dates[4], dates[5], dates[6], dates[7],
                    source.readLong(), source.readInt() != 0).apply {
                    recordedTime = dates[8]
                    getupDate = dates[9]
                    // createLongArray returns null only for a negative stored length, which
                    // writeLongArray never writes for the non-null array passed to it.
                    val durations = source.createLongArray()!!
                    bedRestDuration = durations[0]; sleepDuration = durations[1]; awakeDuration = durations[2]
                    sleepSoundDuration = durations[3]; fallAsleepDuration = durations[4]; getUpDuration = durations[5]
                    remDuration = durations[6]; shallowSleepDuration = durations[7]; deepSleepDuration = durations[8]
                    val scores = source.createDoubleArray()!!
                    baseScore = scores[0]; sleepDurationScore = scores[1]; sleepTimeScore = scores[2]
                    snoozeCountScore = scores[3]; motionCountScore = scores[4]; totalScore = scores[5]
                }
            }

            override fun newArray(size: Int) = arrayOfNulls<SleepRecord>(size)
        }
    }
}
