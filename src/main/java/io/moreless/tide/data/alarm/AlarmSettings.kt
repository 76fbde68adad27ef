package io.moreless.tide.data.alarm

/**
 * Alarm settings of a sleep or nap, from the keys in bundle.AppPrefs.SleepPrefs. Durations in ms
 * (0 and -1 are markers kept as stored). Naps have no wake phase.
 */
data class AlarmSettings(
    var alarmEnabled: Boolean = false,
    var duration: Long = 0L,
    var alarmSceneId: String? = null,
    var alarmVibration: Boolean = false,
    var alarmWithSpeaker: Boolean = false,
    var soundEnabled: Boolean = false,
    var soundSceneId: String? = null,
    var wakeEnabled: Boolean = false,
    var wakeSceneId: String? = null,
    var soundDuration: Long = 0L,
    var wakeDuration: Long = 0L
) {
  var alarm: AlarmItem? = null

  val isSoundOn: Boolean get() = alarmEnabled && alarmWithSpeaker
  val isVibrateOn: Boolean get() = alarmEnabled && alarmVibration
}
