package io.moreless.tide.timer.model

import java.util.concurrent.TimeUnit

/**
 * Sleep or nap settings of a running sleep timer, from the keys in bundle.AppPrefs.SleepPrefs.
 * Durations in ms. soundDuration -1 plays the sleep sound until the alarm, 0 stops it once asleep.
 * With smart wake, a sleep enters PREWAKE wakeWindowDuration before the alarm.
 */
data class SleepConfig(
    var soundEnabled: Boolean = true,
    var sleepSoundId: String? = null,
    var soundDuration: Long = 0L,
    var alarmEnabled: Boolean = true,
    var alarmSoundEnabled: Boolean = true,
    var alarmSoundId: String? = null,
    var vibrate: Boolean = true,
    var useAlarmStream: Boolean = true,
    var smartWakeEnabled: Boolean = true,
    var wakeSoundId: String? = null,
    var wakeWindowDuration: Long = TimeUnit.MINUTES.toMillis(30),
    var snoozeDuration: Long = TimeUnit.MINUTES.toMillis(10)
)
