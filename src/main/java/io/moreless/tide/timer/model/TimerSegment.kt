package io.moreless.tide.timer.model

/**
 * One step of a breath request, such as a 4 s inhale. The tempo scales it: tempo 2 halves it.
 */
class TimerSegment(val name: String, val duration: Long, val type: Type) {

  enum class Type {
    INHALE, HOLD, EXHALE, BREAK
  }

  fun getDuration(tempo: Float): Long = if (tempo > 0f) (duration / tempo).toLong() else duration
}
