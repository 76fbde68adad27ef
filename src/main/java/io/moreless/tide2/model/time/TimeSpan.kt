package io.moreless.tide2.model.time

import java.util.concurrent.TimeUnit

/** An amount of time in a unit. */
data class TimeSpan(val value: Long, val unit: TimeUnit) {

    fun toMillis(): Long = unit.toMillis(value)
}
