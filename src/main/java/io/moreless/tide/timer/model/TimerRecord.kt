package io.moreless.tide.timer.model

import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide.timer.PausableTimer
import java.util.UUID

/**
 * The run of one request: when it started, its pauses, and for sleep the times each state was
 * reached (-1 when never reached).
 */
class TimerRecord(val request: TimerRequest, startTime: Long) : PausableTimer(startTime) {

  val id: String = UUID.randomUUID().toString()

  val type: String
    get() = request.type

  val mode: TimerPhase?
    get() = request.phase

  var isFinished: Boolean = false

  var lieDownTime: Long = startTime
  var sleepTime: Long = -1L
  var prewakeTime: Long = -1L
  var wakeTime: Long = -1L
  var alarmTime: Long = -1L
  var endTime: Long = -1L

  /** Breath: cycles run to the end, out of targetLoops. */
  var loops: Int = 0

  val targetLoops: Int
    get() = request.loops

  val requestedDuration: Long
    get() = request.duration

  /** Time counted without pauses: up to the stop once stopped, else up to now. */
  val elapsed: Long
    get() = if (stopTime >= startTime) getElapsedAtStop() else getElapsedNow()

  val elapsedTime: Long
    get() = elapsed

  val actualDuration: Long
    get() = elapsed

  val duration: Long
    get() = if (endTime >= 0L) endTime - startTime else elapsed
}
