package io.moreless.tide.focus.timer

/**
 * Phase of a focus session: focus, then a short break, or a long break after every
 * TimerConfig.longBreakInterval focus phases.
 */
enum class TimerPhase {
  FOCUS, SHORT_BREAK, LONG_BREAK
}
