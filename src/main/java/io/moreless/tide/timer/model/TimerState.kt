package io.moreless.tide.timer.model

/**
 * State of the sleep timer. A sleep runs START -> SLEEP -> PREWAKE (the smart-wake window before
 * the alarm) -> WAKE -> ALARM; SNOOZE waits for the next ALARM. Naps go from SLEEP to ALARM.
 * The sleep service maps ordinals to sounds, so the order matters.
 */
enum class TimerState(val isConfigurable: Boolean) {
  IDLE(true),
  START(true),
  SLEEP(true),
  PREWAKE(false),
  WAKE(false),
  SNOOZE(false),
  ALARM(false)
}
