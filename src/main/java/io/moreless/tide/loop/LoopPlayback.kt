package io.moreless.tide.loop

import android.os.Handler

/**
 * Plays a sound made of phases on the given handler's clock: the beginning once, the cycle over
 * and over, and the ending once after finish() (or after `loops` cycles when loops > 0). Phases
 * of zero length are skipped. The listener hears each phase and cycle as it starts.
 */
class LoopPlayback(
    private val handler: Handler,
    val beginningDuration: Long,
    val cycleDuration: Long,
    val endingDuration: Long,
    val loops: Int = 0
) {

  enum class Phase {
    BEGINNING, CYCLING, ENDING
  }

  interface Listener {
    fun onPhaseStarted(phase: Phase, loop: Int)
    fun onFinished()
  }

  var listener: Listener? = null

  var phase: Phase? = null
    private set

  /** Cycles started so far. */
  var loop = 0
    private set

  private var finishing = false
  private val next = Runnable { advance() }

  val isPlaying: Boolean
    get() = phase != null

  fun start() {
    stop()
    loop = 0
    finishing = false
    enter(Phase.BEGINNING)
  }

  /** Plays the ending once the current cycle is over. */
  fun finish() {
    finishing = true
    if (phase == Phase.CYCLING && cycleDuration <= 0L) advance()
  }

  fun stop() {
    handler.removeCallbacks(next)
    phase = null
  }

  private fun enter(target: Phase) {
    when (target) {
      Phase.BEGINNING -> if (beginningDuration <= 0L) return enter(Phase.CYCLING)
      Phase.CYCLING -> if (cycleDuration <= 0L || finishing || (loops in 1..loop)) return enter(Phase.ENDING)
      Phase.ENDING -> if (endingDuration <= 0L) return end()
    }
    phase = target
    if (target == Phase.CYCLING) loop++
    listener?.onPhaseStarted(target, loop)
    handler.postDelayed(next, when (target) {
      Phase.BEGINNING -> beginningDuration
      Phase.CYCLING -> cycleDuration
      Phase.ENDING -> endingDuration
    })
  }

  private fun advance() {
    handler.removeCallbacks(next)
    when (phase) {
      Phase.BEGINNING, Phase.CYCLING -> enter(Phase.CYCLING)
      Phase.ENDING -> end()
      null -> {}
    }
  }

  private fun end() {
    phase = null
    listener?.onFinished()
  }
}
