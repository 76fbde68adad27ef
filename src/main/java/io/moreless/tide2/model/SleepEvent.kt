package io.moreless.tide2.model

import io.moreless.tide2.annotation.IntSecTimestamp
import java.util.Date

/**
 * Something that happened during a sleep session (a motion, a snooze, ...): a row of
 * `sleep_record_events` belonging to the record recordId.
 */
data class SleepEvent(
    @field:IntSecTimestamp
    var date: Date = Date(0),
    var type: String = "",
    var value: String? = null,
    var recordId: String = "",
    var rowId: Long = 0
)
