package io.moreless.tide.timer

import io.moreless.tide.core.Playback.PlayState
import io.moreless.tide.focus.timer.TimerPhase
import io.moreless.tide.timer.model.TimerRecord
import io.moreless.tide.timer.model.TimerRequest
import io.moreless.tide.timer.model.TimerState

/**
 * Callbacks of TimerController, all on its handler's thread. Every method does nothing by
 * default, so a listener overrides only what it needs. Focus runs call the focus group, sleep
 * runs the sleep group.
 */
interface TimerListener {

  // Focus: a phase record starts, ticks and stops

  fun onRecordStarted(record: TimerRecord) {}

  fun onRecordAdded(record: PausableTimer) {}

  fun onTimerStarted(request: TimerRequest, phase: TimerPhase, persistent: Boolean, record: TimerRecord,
      index: Int) {}

  fun onRequest(request: TimerRequest, mode: TimerPhase, stepMode: Boolean, record: PausableTimer,
      index: Int) {}

  fun onRecordTick(record: TimerRecord) {}

  fun onProgress(duration: Long, elapsed: Long) {}

  fun onTick(elapsedTime: Long, remainingTime: Long) {}

  fun onPlayStateChanged(state: PlayState, oldState: PlayState) {}

  fun onStateChanged(state: PlayState, oldState: PlayState) {}

  fun onModeChanged(phase: TimerPhase, oldPhase: TimerPhase) {}

  fun onModeEnded(mode: TimerPhase, oldMode: TimerPhase) {}

  fun onTimerPaused(phase: TimerPhase, oldPhase: TimerPhase) {}

  fun onTimerStopped(phase: TimerPhase, persistent: Boolean, record: TimerRecord, sessionEnded: Boolean,
      keepForeground: Boolean) {}

  fun onModeRecorded(mode: TimerPhase, confine: Boolean, record: PausableTimer, timerRecorded: Boolean,
      ignored: Boolean) {}

  fun onSessionEnd(phase: TimerPhase, tooShort: Boolean, timer: PausableTimer, finished: Boolean,
      shouldLock: Boolean) {}

  fun onRecordRemoved(record: PausableTimer) {}

  // Sleep: the state machine and its record

  fun onStart(request: TimerRequest) {}

  fun onRequestStarted(request: TimerRequest) {}

  fun onRequestChanged(request: TimerRequest?, oldRequest: TimerRequest?) {}

  fun onSleep(inTime: Boolean) {}

  fun onPrewake(inTime: Boolean) {}

  fun onWake(inTime: Boolean) {}

  fun onAlarm() {}

  fun onSnooze() {}

  fun onStop(record: TimerRecord, oldState: TimerState) {}

  fun onRecordCreated(record: TimerRecord, oldState: TimerState) {}

  fun onStateChanged(state: TimerState, oldState: TimerState) {}

  fun onTimerPaused(fromUser: Boolean) {}

  fun onTimerResumed() {}

  fun onTimerStopped() {}

  /** The sleep config was reloaded; changed tells whether it differs from the old one. */
  fun onSleepConfigUpdated(changed: Boolean) {}

  /** The sound of a type ("sleep", "wakeup", "alarm") started or stopped playing. */
  fun onPlayingChanged(type: String, playing: Boolean) {}
}
