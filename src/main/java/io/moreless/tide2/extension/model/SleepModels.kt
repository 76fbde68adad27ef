package io.moreless.tide2.extension.model

import android.content.Context
import android.content.SharedPreferences
import io.moreless.tide.timer.model.SleepConfig
import io.moreless.tide2.constant.preference.SleepKeys
import io.moreless.tide2.model.SleepEvent
import io.moreless.tide2.model.SleepRecord
import io.moreless.tide2.util.DevSettings
import org.mariotaku.kpreferences.get
import java.util.Date
import java.util.concurrent.TimeUnit

// Sleep helpers of the sleep service: the config from the preferences and the record's analysis.

/**
 * Reads the settings of a sleep or a nap (type "nap" reads the nap_* alarm keys; naps have no
 * smart wake) from the keys of bundle.AppPrefs.SleepPrefs.
 */
fun SleepConfig.load(preferences: SharedPreferences, type: String) {
    val nap = type == SleepRecord.TYPE_NAP
    val prefix = if (nap) "tide.sleep.nap_" else "tide.sleep."
    soundEnabled = preferences[SleepKeys.soundEnabled]
    sleepSoundId = preferences[SleepKeys.sleepSound]
    val soundMins = preferences[SleepKeys.soundDuration]
    soundDuration = if (soundMins < 0) -1L else TimeUnit.MINUTES.toMillis(soundMins.toLong())
    alarmEnabled = preferences.getBoolean("${prefix}alarm_enabled", true)
    alarmSoundEnabled = alarmEnabled
    alarmSoundId = preferences.getString("${prefix}alarm_scene_id", "sleep_alarm_item_vip")
    vibrate = preferences.getBoolean("${prefix}alarm_vibration", true)
    useAlarmStream = preferences.getBoolean("${prefix}alarm_with_speaker", true)
    smartWakeEnabled = !nap && preferences.getBoolean("tide.sleep.wake_enabled", true)
    wakeSoundId = preferences.getString("tide.sleep.wake_scene_id", "preset_wakeup_forest")
    val wakeMins = preferences.getInt("tide.sleep.wake_duration_mins", 0)
    wakeWindowDuration = TimeUnit.MINUTES.toMillis(if (wakeMins > 0) wakeMins.toLong() else 30L)
}

/**
 * The smart-wake windows before the alarm, in ms: first the wake window (the wake sound plays), then
 * the longer prewake window in which movement wakes. Low power leaves out the prewake window.
 */
fun SleepConfig.wakeWindows(lowPower: Boolean): Pair<Long, Long> {
    val wake = wakeWindowDuration
    return if (lowPower) wake to wake else wake to wake + TimeUnit.MINUTES.toMillis(30L)
}

/** How long the sleep sound plays, in ms; 0 when it plays until asleep or until the alarm. */
fun SleepConfig.soundDurationMillis(): Long = soundDuration.coerceAtLeast(0L)

/** A started sleep or nap (not an alarm that rang with no session). */
fun SleepRecord.isSleepRecord(): Boolean = startDate.time > 0L &&
        (mode == SleepRecord.TYPE_SLEEP || mode == SleepRecord.TYPE_NAP)

/** Sleeps of at least 10 minutes and naps of at least 5 are kept; in debug mode all are. */
fun SleepRecord.isLongEnough(context: Context): Boolean {
    val minimum = TimeUnit.MINUTES.toMillis(if (mode == SleepRecord.TYPE_NAP) 5L else 10L)
    return endDate.time - startDate.time >= minimum || DevSettings.isEnabled(context)
}

fun SleepRecord.resetAnalysis() {
    recordedTime = Date(0)
    getupDate = Date(0)
    bedRestDuration = 0; sleepDuration = 0; awakeDuration = 0; sleepSoundDuration = 0
    fallAsleepDuration = 0; getUpDuration = 0; remDuration = 0; shallowSleepDuration = 0; deepSleepDuration = 0
    baseScore = 0.0; sleepDurationScore = 0.0; sleepTimeScore = 0.0; snoozeCountScore = 0.0
    motionCountScore = 0.0; totalScore = 0.0
}

/**
 * Fills in the analysis from the session's events: time in bed, time to fall asleep (first
 * "sleep"), time asleep until the first "wakeup" or "alarm", time from then to "getup", and scores
 * (100 base, less 5 a snooze and 1 a "motion" while asleep).
 */
fun SleepRecord.applyEvents(events: List<SleepEvent>) {
    val start = startDate.time
    val end = endDate.time
    fun first(type: String): Long? = events.firstOrNull { it.type == type }?.date?.time
    val asleep = first("sleep") ?: sleepDate.time.takeIf { it > 0L } ?: start
    val awake = listOfNotNull(first("wakeup"), first("alarm")).minOrNull() ?: end
    val getup = first("getup") ?: end
    recordedTime = Date(end)
    getupDate = Date(getup)
    bedRestDuration = (end - start).coerceAtLeast(0L)
    fallAsleepDuration = (asleep - start).coerceAtLeast(0L)
    sleepDuration = (awake - asleep).coerceAtLeast(0L)
    getUpDuration = (getup - awake).coerceAtLeast(0L)
    awakeDuration = (bedRestDuration - sleepDuration).coerceAtLeast(0L)
    val snoozes = events.count { it.type == "snooze" }
    val motions = events.count { it.type == "motion" && it.date.time in asleep..awake }
    baseScore = 100.0
    snoozeCountScore = -5.0 * snoozes
    motionCountScore = -1.0 * motions
    totalScore = (baseScore + snoozeCountScore + motionCountScore).coerceIn(0.0, 100.0)
}

/** The sound a sleep plays while falling asleep; null when the sleep sound is off. */
val SleepConfig.sleepMode: String? get() = if (soundEnabled) sleepSoundId else null
