package io.moreless.tide2.model

import com.squareup.moshi.Json
import io.moreless.tide2.annotation.IntSecTimestamp
import io.moreless.tide2.annotation.IntSecDuration
import io.moreless.tide2.model.time.Duration
import java.util.Date

/**
 * One focus session: a row of `focus_records`, uploaded to and read from
 * /v1/users/self/focus/records. Times are Dates, durations Durations (stored as milliseconds).
 */
data class FocusRecord(
    override var id: String = "",
    @field:Json(name = "remote_id")
    var remoteId: String? = null,
    @field:Json(name = "start_time")
    @field:IntSecTimestamp
    var startTime: Date = Date(0),
    @field:Json(name = "end_time")
    @field:IntSecTimestamp
    var endTime: Date = Date(0),
    @field:Json(name = "recorded_time")
    @field:IntSecTimestamp
    var recordedTime: Date = Date(0),
    @field:Json(name = "requested_duration")
    @field:IntSecDuration
    var requestedDuration: Duration = Duration(0),
    @field:Json(name = "actual_duration")
    @field:IntSecDuration
    var actualDuration: Duration = Duration(0),
    var mode: String = "",
    @field:Json(name = "finish_type")
    var finishType: String = "",
    @field:Json(name = "base_score")
    var baseScore: Float = 0f,
    @field:Json(name = "negative_score")
    var negativeScore: Float = 0f,
    @field:Json(name = "positive_score")
    var positiveScore: Float = 0f,
    var score: Float = 0f,
    @field:Json(name = "used_scenes")
    var usedScenes: List<SceneSpan>? = null,
    var interruptions: List<@JvmSuppressWildcards Interruption>? = null,
    @field:Json(name = "created_at")
    var createdAt: Long = 0,
    @field:Json(name = "updated_at")
    var updatedAt: Long = 0,
    /** Recorded by a debug build; uploaded only where promo is enabled. */
    var debug: Boolean = false
) : StatusUpdate {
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

    val duration: Duration get() = actualDuration

    val skipUpload: Boolean get() = debug

    var scenes: List<SceneSpan>?
        get() = usedScenes
        set(value) {
            usedScenes = value
        }

    /** The pauses of the session, stored as its interruptions. */
    var pauses: List<Interruption>?
        get() = interruptions
        set(value) {
            interruptions = value
        }

    /** A time the session was interrupted, in epoch milliseconds. */
    open class Interruption(
        @field:Json(name = "start_time") val startTime: Long = 0,
        @field:Json(name = "end_time") val endTime: Long = 0
    ) {
        override fun equals(other: Any?): Boolean =
            other is Interruption && other.startTime == startTime && other.endTime == endTime

        override fun hashCode(): Int = (startTime * 31 + endTime).hashCode()

        override fun toString(): String = "Interruption(startTime=$startTime, endTime=$endTime)"
    }

    /** A pause of the timer: an interruption the user chose. */
    class Pause(startTime: Long, endTime: Long) : Interruption(startTime, endTime)

    /** The time a scene played during the session, in epoch milliseconds. */
    data class SceneSpan(
        @field:Json(name = "scene_id") val sceneId: String = "",
        @field:Json(name = "start_time") val startTime: Long = 0,
        @field:Json(name = "end_time") val endTime: Long = 0
    )
}
