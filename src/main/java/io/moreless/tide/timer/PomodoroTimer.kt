package io.moreless.tide.timer

import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide.timer.model.TimerConfig

/**
 * The focus cycle: which phase follows which, and how many of each have run. Without work mode
 * every focus ends the session; in work mode a focus is followed by a short break, or by a long
 * break after every config.longBreakInterval focus phases, and a break by a focus.
 */
class PomodoroTimer(val config: TimerConfig) {

  /** Phases run in this session. */
  var current = TimerController.Counts()

  /** Phases run since the counts were first saved. */
  var total = TimerController.Counts()

  fun durationOf(phase: TimerPhase): Long = when (phase) {
    TimerPhase.FOCUS -> config.focusDuration
    TimerPhase.SHORT_BREAK -> config.shortBreakDuration
    TimerPhase.LONG_BREAK -> config.longBreakDuration
  }

  /** How many phases like this one ran before it in this session. */
  fun indexOf(phase: TimerPhase): Int = current.of(phase)

  /** Counts a phase run to its end and returns the phase that follows it. */
  fun finish(phase: TimerPhase): TimerPhase {
    current = current.plus(phase)
    total = total.plus(phase)
    if (phase != TimerPhase.FOCUS || !config.isBreakEnabled) return TimerPhase.FOCUS
    val interval = config.longBreakInterval
    return if (interval > 0 && current.focus % interval == 0) TimerPhase.LONG_BREAK else TimerPhase.SHORT_BREAK
  }

  /** A session ends with a focus that no break follows. */
  fun endsSession(phase: TimerPhase): Boolean = phase == TimerPhase.FOCUS && !config.isBreakEnabled

  /** Whether the phase after a finished one starts by itself. */
  fun startsAutomatically(next: TimerPhase): Boolean = when (next) {
    TimerPhase.FOCUS -> config.isBreakEnabled && config.automaticFocus
    else -> config.automaticBreak
  }

  fun resetSession() {
    current = TimerController.Counts()
  }
}
