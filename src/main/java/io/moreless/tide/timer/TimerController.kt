package io.moreless.tide.timer

import android.os.Handler
import io.moreless.tide.core.Playback
import io.moreless.tide.core.Playback.PlayState
import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide.timer.model.SleepConfig
import io.moreless.tide.timer.model.TimerConfig
import io.moreless.tide.timer.model.TimerRecord
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide.timer.model.TimerState
import java.util.concurrent.TimeUnit

/**
 * Runs one timer request at a time on the given handler and tells its listeners.
 *
 * A focus request runs one phase of the focus cycle (PomodoroTimer): it ticks every `delay` ms,
 * can be paused and resumed (each pause is a PausableTimer.PauseRecord of the phase record), and
 * at its end the next phase is chosen and, if the config says so, started by itself.
 *
 * A sleep request ("sleep" or "nap") moves START -> SLEEP -> PREWAKE -> WAKE -> ALARM, SNOOZE
 * waits for the next ALARM, and stop() ends it. The callers move it on (movement, alarms), and
 * the controller also moves it by the clock: into PREWAKE when the smart-wake window before the
 * alarm opens, and into ALARM at the alarm time. The record keeps the time each state was reached.
 */
class TimerController(private val handler: Handler) : Playback {

  data class Counts(val focus: Int = 0, val shortBreak: Int = 0, val longBreak: Int = 0) {

    fun of(phase: TimerPhase): Int = when (phase) {
      TimerPhase.FOCUS -> focus
      TimerPhase.SHORT_BREAK -> shortBreak
      TimerPhase.LONG_BREAK -> longBreak
    }

    fun plus(phase: TimerPhase): Counts = when (phase) {
      TimerPhase.FOCUS -> copy(focus = focus + 1)
      TimerPhase.SHORT_BREAK -> copy(shortBreak = shortBreak + 1)
      TimerPhase.LONG_BREAK -> copy(longBreak = longBreak + 1)
    }
  }

  data class SavedState(val mode: TimerPhase, val current: Counts, val total: Counts)

  private val listeners = ArrayList<TimerListener>()

  private val focusConfig = TimerConfig()
  private val pomodoro = PomodoroTimer(focusConfig)
  private var phase = TimerPhase.FOCUS
  private var playState = PlayState.IDLE
  private var sessionActive = false
  private var pausedFlag = false
  private var delay = TimeUnit.SECONDS.toMillis(1)

  /** Settings of the sleep timer. */
  val config = SleepConfig()

  /** Sleep state; IDLE while no sleep runs. */
  var state = TimerState.IDLE
    private set

  /** The request being run; a sleep request keeps its first alarm time here. */
  var request: TimerRequest? = null
    private set

  /** During SNOOZE: the request with the snoozed alarm time. */
  var snoozeRequest: TimerRequest? = null
    private set

  /** Record of the request being run, or of the last one once stopped. */
  var record: TimerRecord? = null
    private set

  private val tick = Runnable { onTick() }
  private val autoStart = Runnable { startDefault() }
  private val prewakeTask = Runnable { prewake(true) }
  private val alarmTask = Runnable { alarm() }

  fun addListener(listener: TimerListener) {
    if (listener !in listeners) listeners.add(listener)
  }

  fun removeListener(listener: TimerListener) {
    listeners.remove(listener)
  }

  /** Tells the listeners the current sleep state again (as both the new and the old state). */
  fun dispatchState() {
    listeners.toList().forEach { it.onStateChanged(state, state) }
  }

  // Focus

  fun config(): TimerConfig = focusConfig

  fun mode(): TimerPhase = phase

  override fun state(): PlayState = playState

  fun status(): TimerRequest? = request

  fun currentRecord(): TimerRecord? = record

  fun isActive(): Boolean = sessionActive || playState != PlayState.IDLE

  /** When set, the next focus request starts paused. */
  fun isPausedFlag(): Boolean = pausedFlag

  fun setPaused(value: Boolean) {
    pausedFlag = value
  }

  /** Interval between progress ticks. */
  fun setDelay(value: Long, unit: TimeUnit) {
    delay = unit.toMillis(value).coerceAtLeast(1L)
  }

  fun defaultRequest(phase: TimerPhase): TimerRequest = TimerRequest(phase, pomodoro.durationOf(phase))

  fun startDefault() {
    start(defaultRequest(phase))
  }

  /** Runs a focus or sleep request; one already running is stopped first. */
  fun start(request: TimerRequest) {
    if (request.isSleep) {
      if (isActive()) stop()
      startSleep(request)
      return
    }
    val phase = request.phase ?: return
    if (state != TimerState.IDLE) stopSleep()
    if (playState != PlayState.IDLE) stop()
    handler.removeCallbacks(autoStart)
    setMode(phase)
    val record = TimerRecord(request, now())
    this.request = request
    this.record = record
    sessionActive = true
    val index = pomodoro.indexOf(phase)
    val persistent = focusConfig.isBreakEnabled
    // The started listeners already read the new state (the service shows its bubble by it).
    val old = playState
    playState = if (pausedFlag) PlayState.PAUSED else PlayState.RUNNING
    listeners.toList().forEach {
      it.onTimerStarted(request, phase, persistent, record, index)
      it.onRequest(request, phase, persistent, record, index)
    }
    if (pausedFlag) {
      record.paused = true
      record.addPauseRecord(PausableTimer.PauseRecord(record.startTime))
    } else {
      handler.post(tick)
    }
    notifyPlayState(playState, old)
  }

  fun pause() {
    val record = record ?: return
    if (playState != PlayState.RUNNING) return
    handler.removeCallbacks(tick)
    record.paused = true
    record.addPauseRecord(PausableTimer.PauseRecord(now()))
    listeners.toList().forEach {
      it.onRecordStarted(record)
      it.onRecordAdded(record)
      it.onTimerPaused(phase, phase)
    }
    setPlayState(PlayState.PAUSED)
  }

  fun resume() {
    val record = record ?: return
    if (playState != PlayState.PAUSED) return
    record.pauseRecords.lastOrNull()?.takeIf { it.endTime < 0L }?.endTime = now()
    record.paused = false
    listeners.toList().forEach {
      it.onRecordTick(record)
      it.onRecordRemoved(record)
    }
    setPlayState(PlayState.RUNNING)
    handler.post(tick)
  }

  /** Stops the running request; for focus this ends the session, even between phases. */
  fun stop() {
    if (request?.isSleep == true) {
      stopSleep()
      return
    }
    cancel()
    val record = record
    if (playState == PlayState.IDLE || record == null) {
      endSession()
      return
    }
    record.stopTime = now()
    record.pauseRecords.lastOrNull()?.takeIf { it.endTime < 0L }?.endTime = record.stopTime
    record.endTime = record.stopTime
    record.isFinished = false
    notifyStopped(record, sessionEnded = true, keepForeground = false)
    setPlayState(PlayState.IDLE)
    endSession()
  }

  /** Stops the ticks and any pending automatic start. */
  fun cancel() {
    handler.removeCallbacks(tick)
    handler.removeCallbacks(autoStart)
  }

  fun saveState(): SavedState = SavedState(phase, pomodoro.current, pomodoro.total)

  fun restore(state: SavedState) {
    phase = state.mode
    pomodoro.current = state.current
    pomodoro.total = state.total
    sessionActive = state.current != Counts()
  }

  private fun onTick() {
    val request = request ?: return
    val record = record ?: return
    if (playState != PlayState.RUNNING) return
    val elapsed = record.computeElapsed(now())
    val remaining = (request.duration - elapsed).coerceAtLeast(0L)
    listeners.toList().forEach {
      it.onProgress(request.duration, elapsed)
      it.onTick(elapsed, remaining)
    }
    if (remaining <= 0L) {
      finishPhase(record)
    } else if (playState == PlayState.RUNNING) {
      handler.postDelayed(tick, delay.coerceAtMost(remaining))
    }
  }

  private fun finishPhase(record: TimerRecord) {
    cancel()
    record.stopTime = now()
    record.endTime = record.stopTime
    record.isFinished = true
    val finished = phase
    val next = pomodoro.finish(finished)
    val sessionEnded = pomodoro.endsSession(finished)
    val autoStarts = !sessionEnded && pomodoro.startsAutomatically(next)
    notifyStopped(record, sessionEnded, keepForeground = autoStarts)
    listeners.toList().forEach { it.onModeEnded(finished, next) }
    setPlayState(PlayState.IDLE)
    if (sessionEnded) {
      endSession()
    } else {
      setMode(next)
    }
    if (autoStarts) {
      val wait = if (next == TimerPhase.FOCUS) TimeUnit.MINUTES.toMillis(focusConfig.automaticFocusInterval.toLong()) else 0L
      handler.postDelayed(autoStart, wait)
    }
  }

  private fun notifyStopped(record: TimerRecord, sessionEnded: Boolean, keepForeground: Boolean) {
    val persistent = focusConfig.isBreakEnabled
    val ignored = phase != TimerPhase.FOCUS
    val tooShort = record.elapsed < TimeUnit.MINUTES.toMillis(1)
    listeners.toList().forEach {
      it.onTimerStopped(phase, persistent, record, sessionEnded, keepForeground)
      it.onModeRecorded(phase, focusConfig.isImmersive, record, record.isFinished, ignored)
      it.onSessionEnd(phase, tooShort, record, record.isFinished, focusConfig.isImmersive)
    }
  }

  private fun endSession() {
    sessionActive = false
    pomodoro.resetSession()
    setMode(TimerPhase.FOCUS)
  }

  private fun setMode(phase: TimerPhase) {
    val old = this.phase
    if (old == phase) return
    this.phase = phase
    listeners.toList().forEach { it.onModeChanged(phase, old) }
  }

  private fun setPlayState(state: PlayState) {
    val old = playState
    if (old == state) return
    playState = state
    notifyPlayState(state, old)
  }

  private fun notifyPlayState(state: PlayState, old: PlayState) {
    listeners.toList().forEach {
      it.onPlayStateChanged(state, old)
      it.onStateChanged(state, old)
    }
  }

  // Sleep

  private fun startSleep(request: TimerRequest) {
    if (state != TimerState.IDLE) stopSleep()
    begin(request)
    moveTo(TimerState.START) {
      it.onStart(request)
      it.onRequestStarted(request)
    }
  }

  /** Takes a sleep request without starting it, so that a later alarm() has a record. */
  fun begin(request: TimerRequest) {
    this.request = request
    snoozeRequest = null
    record = TimerRecord(request, request.startTime)
  }

  /** Fell asleep: START -> SLEEP. inTime is false when the service missed time ticks. */
  fun sleep(inTime: Boolean) {
    if (state != TimerState.START) return
    record?.sleepTime = now()
    moveTo(TimerState.SLEEP) { it.onSleep(inTime) }
  }

  /** The smart-wake window before the alarm opens. */
  fun prewake(inTime: Boolean) {
    if (state != TimerState.START && state != TimerState.SLEEP) return
    record?.prewakeTime = now()
    moveTo(TimerState.PREWAKE) { it.onPrewake(inTime) }
  }

  /** Waking up before the alarm: the wake sound plays until the alarm. */
  fun wake(inTime: Boolean) {
    if (state != TimerState.START && state != TimerState.SLEEP && state != TimerState.PREWAKE) return
    record?.wakeTime = now()
    moveTo(TimerState.WAKE) { it.onWake(inTime) }
  }

  /** The alarm rings; also without a started request once begin() took one. */
  fun alarm() {
    val record = record ?: return
    if (request == null || state == TimerState.ALARM) return
    if (record.alarmTime < 0L) record.alarmTime = now()
    snoozeRequest = null
    moveTo(TimerState.ALARM) { it.onAlarm() }
  }

  /** Waits for the alarm at request.endTime. */
  fun snooze(request: TimerRequest) {
    if (state == TimerState.IDLE || state == TimerState.SNOOZE) return
    val old = snoozeRequest ?: this.request
    snoozeRequest = request
    moveTo(TimerState.SNOOZE) { it.onSnooze() }
    listeners.toList().forEach { it.onRequestChanged(request, old) }
  }

  /** Moves the alarm of a sleep that is not ringing yet; true when taken. */
  fun updateAlarmTime(time: Long): Boolean {
    val old = request ?: return false
    if (!old.isSleep || !state.isConfigurable || state == TimerState.IDLE || old.endTime == time) return false
    val request = old.withEndTime(time)
    this.request = request
    listeners.toList().forEach { it.onRequestChanged(request, old) }
    scheduleSleepTasks()
    return true
  }

  private fun stopSleep() {
    handler.removeCallbacks(prewakeTask)
    handler.removeCallbacks(alarmTask)
    val record = record
    val old = state
    if (old == TimerState.IDLE || record == null) {
      request = null
      snoozeRequest = null
      return
    }
    record.stopTime = now()
    record.endTime = record.stopTime
    record.isFinished = old == TimerState.WAKE || old == TimerState.ALARM || old == TimerState.SNOOZE
    state = TimerState.IDLE
    request = null
    snoozeRequest = null
    listeners.toList().forEach {
      it.onStop(record, old)
      it.onRecordCreated(record, old)
      it.onStateChanged(TimerState.IDLE, old)
    }
  }

  private inline fun moveTo(target: TimerState, notify: (TimerListener) -> Unit) {
    val changed = state != target
    val old = state
    state = target
    listeners.toList().forEach(notify)
    if (changed) listeners.toList().forEach { it.onStateChanged(target, old) }
    scheduleSleepTasks()
  }

  /** Posts the clock's moves: PREWAKE when the wake window opens, ALARM at the alarm time. */
  private fun scheduleSleepTasks() {
    handler.removeCallbacks(prewakeTask)
    handler.removeCallbacks(alarmTask)
    val request = (if (state == TimerState.SNOOZE) snoozeRequest else request) ?: return
    if (state == TimerState.IDLE || state == TimerState.ALARM) return
    val now = now()
    val window = config.wakeWindowDuration
    if ((state == TimerState.START || state == TimerState.SLEEP) && request.type == "sleep" &&
        config.smartWakeEnabled && request.endTime - request.startTime > window &&
        request.endTime - window > now) {
      handler.postDelayed(prewakeTask, request.endTime - window - now)
    }
    handler.postDelayed(alarmTask, (request.endTime - now).coerceAtLeast(0L))
  }

  private fun now(): Long = System.currentTimeMillis()
}
