package io.moreless.tide2.constant.preference

import io.moreless.tide2.api.sleep.SleepWakeChallenge
import io.moreless.tide2.bundle.AppPrefs
import org.mariotaku.kpreferences.KBooleanKey
import org.mariotaku.kpreferences.KIntKey
import org.mariotaku.kpreferences.KSimpleKey
import org.mariotaku.kpreferences.KStringKey

/**
 * Sleep preferences (the keys of bundle.AppPrefs.SleepPrefs and of the preferences_sleep_*
 * screens). A change of any "tide.sleep." key reloads the running sleep's config.
 */
object SleepKeys {
    val soundEnabled = KBooleanKey("tide.sleep.sound_enabled", true)

    /** Scene whose sound plays while falling asleep. */
    val sleepSound = KStringKey("tide.sleep.sound_scene_id", "preset_sleep_storm")

    /** Minutes the sleep sound plays; -1 until the alarm, 0 until asleep. */
    val soundDuration = KIntKey("tide.sleep.sound_duration_mins", 0)

    /** Show the sleep lock screen when the screen goes off during a sleep. */
    val lockScreen = KBooleanKey("tide.sleep.screen_lock", false)

    /** Warn before a sleep when the alarm would be too quiet. */
    val lowVolumeAlertEnabled = KBooleanKey("tide.sleep.low_volume_alert", true)

    /** The task that dismisses a sleep's alarm (bundle.AppPrefs.SleepPrefs' wakeTaskPref). */
    val wakeTaskType: KSimpleKey<SleepWakeChallenge> get() = AppPrefs.SleepPrefs.instance.wakeTaskPref
}
