package io.moreless.tide.timer

import android.os.Handler
import io.moreless.tide.timer.model.TimerRecord
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide.timer.model.TimerSegment
import io.moreless.tide.timer.state.BreathState
import java.util.concurrent.TimeUnit

/**
 * Runs a breath request on the given handler: after its start delay the preparation steps, the
 * cycle steps `loops` times, then the ending steps, each step as long as its duration by the
 * request's tempo. Listeners hear each step's start, progress (every tick) and end.
 */
class BreathTimer(private val handler: Handler) {

  interface Listener {
    fun onPrepare(request: TimerRequest) {}
    fun onStart(request: TimerRequest) {}
    fun onStateChanged(state: BreathState, oldState: BreathState) {}
    fun onStepStart(loop: Int, step: Int) {}
    fun onStepProgress(loop: Int, step: Int, duration: Long, elapsed: Long, progress: Float) {}
    fun onStepEnd(loop: Int, step: Int) {}
    fun onTick(time: Long) {}
    fun onComplete(record: TimerRecord, loops: Int) {}
  }

  private val listeners = ArrayList<Listener>()

  var state = BreathState.IDLE
    private set

  /** The request running, or the last one once it ended. */
  var request: TimerRequest? = null
    private set

  var record: TimerRecord? = null
    private set

  /** Interval between progress ticks. */
  var tickInterval = TimeUnit.MILLISECONDS.toMillis(16)

  private var loop = 0
  private var step = -1

  /** Index of the running step in its state's step list, -1 before the first. */
  val currentIndex: Int get() = step
  private var stepStart = -1L
  private val begin = Runnable { onBegin() }
  private val tick = Runnable { onTick() }

  fun addListener(listener: Listener) {
    if (listener !in listeners) listeners.add(listener)
  }

  fun removeListener(listener: Listener) {
    listeners.remove(listener)
  }

  /** Starts a request; false when one is running already. */
  fun start(request: TimerRequest): Boolean {
    if (record?.let { it.endTime < 0L } == true) return false
    this.request = request
    record = TimerRecord(request, now())
    loop = 0
    step = -1
    listeners.toList().forEach { it.onPrepare(request) }
    handler.postDelayed(begin, request.startDelay.coerceAtLeast(0L))
    return true
  }

  /** Ends the running request early (timeOut: because the user left); false when none runs. */
  fun stop(timeOut: Boolean): Boolean {
    val record = record ?: return false
    if (record.endTime >= 0L) return false
    handler.removeCallbacks(begin)
    handler.removeCallbacks(tick)
    if (step >= 0) listeners.toList().forEach { it.onStepEnd(loop, step) }
    complete(record)
    return true
  }

  private fun onBegin() {
    val request = request ?: return
    listeners.toList().forEach { it.onStart(request) }
    enter(BreathState.PREPARATION)
  }

  /** Enters a state at its first step, skipping states without steps. */
  private fun enter(target: BreathState) {
    val request = request ?: return
    var next = target
    while (next != BreathState.IDLE) {
      val steps = request.getSteps(next)
      if (!steps.isNullOrEmpty() && (next != BreathState.CYCLE || request.loops > loop)) break
      next = when (next) {
        BreathState.PREPARATION -> BreathState.CYCLE
        BreathState.CYCLE -> BreathState.FINALE
        else -> BreathState.IDLE
      }
    }
    if (next == BreathState.IDLE) {
      record?.let { complete(it) }
      return
    }
    setState(next)
    startStep(0)
  }

  private fun startStep(index: Int) {
    step = index
    stepStart = now()
    listeners.toList().forEach { it.onStepStart(loop, index) }
    onTick()
  }

  private fun onTick() {
    val request = request ?: return
    val record = record ?: return
    val steps = request.getSteps(state) ?: return
    val segment: TimerSegment = steps[step]
    val now = now()
    val duration = segment.getDuration(request.tempo)
    val elapsed = (now - stepStart).coerceIn(0L, duration)
    val progress = if (duration > 0L) elapsed.toFloat() / duration else 1f
    listeners.toList().forEach {
      it.onStepProgress(loop, step, duration, elapsed, progress)
      it.onTick(now - record.startTime)
    }
    if (elapsed < duration) {
      handler.postDelayed(tick, tickInterval.coerceAtMost(duration - elapsed))
      return
    }
    listeners.toList().forEach { it.onStepEnd(loop, step) }
    if (step + 1 < steps.size) {
      startStep(step + 1)
      return
    }
    step = -1
    when (state) {
      BreathState.PREPARATION -> enter(BreathState.CYCLE)
      BreathState.CYCLE -> {
        loop++
        record.loops = loop
        enter(BreathState.CYCLE)
      }
      else -> complete(record)
    }
  }

  private fun complete(record: TimerRecord) {
    handler.removeCallbacks(tick)
    record.stopTime = now()
    record.endTime = record.stopTime
    record.isFinished = record.loops >= record.targetLoops
    step = -1
    val old = state
    state = BreathState.IDLE
    listeners.toList().forEach { it.onComplete(record, record.loops) }
    if (old != BreathState.IDLE) listeners.toList().forEach { it.onStateChanged(BreathState.IDLE, old) }
  }

  private fun setState(target: BreathState) {
    val old = state
    if (old == target) return
    state = target
    listeners.toList().forEach { it.onStateChanged(target, old) }
  }

  private fun now(): Long = System.currentTimeMillis()
}
