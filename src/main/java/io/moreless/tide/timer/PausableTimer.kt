/*
 * Measures the time elapsed since a start moment, minus the recorded pauses. A pause whose end is
 * not yet set freezes the count at that pause's start.
 */
package io.moreless.tide.timer

import java.util.LinkedList

open class PausableTimer(val startTime: Long) {
  class PauseRecord(val startTime: Long) {
    /**
     * Stays at -1 until the pause ends, so hasDuration is false while the pause is open.
     */
    var endTime: Long = -1L
    val hasDuration: Boolean
      get() = endTime >= startTime
    val duration: Long
      get() = endTime - startTime

  }

  val pauseRecords: MutableList<PauseRecord> = LinkedList<PauseRecord>()

  var paused: Boolean = false
  var stopTime: Long = -1L
  var elapsedOffset: Long = -1L

  fun getElapsedAtStop(): Long {
    val stopTime = stopTime
    // A stopTime still at its -1 default, or any value before startTime, yields -1 instead of an
    // elapsed count.
    return if (stopTime < startTime) {
      -1L
    } else computeElapsed(stopTime)
  }

  fun getElapsedNow(): Long {
    return computeElapsed(System.currentTimeMillis())
  }

  fun addPauseRecord(pauseRecord: PauseRecord) {
    pauseRecords.add(pauseRecord)
  }

  fun computeElapsed(now: Long): Long {
    if (pauseRecords.isEmpty()) {
      return now - startTime
    }
    val latest = pauseRecords.last()
    var pausedDuration = 0L
    if (latest.hasDuration) {
      val elapsed = now - startTime
      pauseRecords.forEach { pausedDuration += it.duration }
      return elapsed - pausedDuration
    }
    // The latest pause is still running, so counting stops at its start
    val elapsed = latest.startTime - startTime
    // The subList leaves out the open pause. For example, a start of 0, a pause of 10..20 and an
    // open pause from 30 give 30 - 10 = 20.
    pauseRecords.subList(0, pauseRecords.lastIndex).forEach { pausedDuration += it.duration }
    return elapsed - pausedDuration
  }
}
