package io.moreless.tide.timer.model

import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide.timer.state.BreathState

/**
 * What a timer is asked to run. A focus request runs one phase for a duration; a sleep request
 * ("sleep" or "nap") runs from startTime to the alarm at endTime; a breath request runs its
 * preparation steps, its cycle `loops` times and its ending steps after a start delay.
 */
class TimerRequest private constructor(
    val startTime: Long,
    val endTime: Long,
    val type: String,
    val lowPower: Boolean,
    val phase: TimerPhase?,
    val duration: Long,
    val startDelay: Long,
    val preparation: List<TimerSegment>,
    val cycle: List<TimerSegment>,
    val ending: List<TimerSegment>,
    val loops: Int,
    val tempo: Float
) {

  /** Focus request. */
  constructor(phase: TimerPhase, duration: Long) : this(-1L, -1L, "focus", false, phase, duration,
      0L, emptyList(), emptyList(), emptyList(), 1, 1f)

  /** Sleep or nap request; endTime is the alarm time. */
  constructor(startTime: Long, endTime: Long, type: String, lowPower: Boolean) : this(startTime,
      endTime, type, lowPower, null, endTime - startTime, 0L, emptyList(), emptyList(),
      emptyList(), 1, 1f)

  /** Breath request; duration is the configured session length. */
  constructor(delay: Long, duration: Long, preparation: List<TimerSegment>, cycle: List<TimerSegment>,
      ending: List<TimerSegment>, startTime: Long, loops: Int, tempo: Float) : this(startTime, -1L,
      "breath", false, null, duration, delay, preparation, cycle, ending, loops, tempo)

  val isSleep: Boolean
    get() = type == "sleep" || type == "nap"

  val isBreath: Boolean
    get() = type == "breath"

  val cycles: Int
    get() = loops

  val endDelay: Long
    get() = 0L

  val steps: List<TimerSegment>
    get() = preparation + cycle + ending

  /** Steps run in a breath state; IDLE has none. */
  fun getSteps(state: BreathState): List<TimerSegment>? = when (state) {
    BreathState.PREPARATION -> preparation
    BreathState.CYCLE -> cycle
    BreathState.FINALE -> ending
    BreathState.IDLE -> null
  }

  /** Whole run: focus and sleep as requested; breath with its delay and every step by tempo. */
  val totalDuration: Long
    get() = if (!isBreath) duration else startDelay + endDelay +
        preparation.sumOf { it.getDuration(tempo) } +
        cycle.sumOf { it.getDuration(tempo) } * loops +
        ending.sumOf { it.getDuration(tempo) }

  /** The same sleep request with another alarm time. */
  fun withEndTime(time: Long): TimerRequest = TimerRequest(startTime, time, type, lowPower)

  override fun toString(): String =
    "TimerRequest(type=$type, phase=$phase, startTime=$startTime, endTime=$endTime, duration=$duration, loops=$loops)"
}
