package io.moreless.tide2.constant.preference

import android.content.SharedPreferences
import io.moreless.tide2.model.time.TimeOfDay
import org.mariotaku.kpreferences.KLongKey
import org.mariotaku.kpreferences.KPreferenceKey

/** Alarm times (the keys of bundle.AppPrefs.TimePrefs). */
object AlarmKeys {
    /** Time of day the sleep alarm rings; stored as "HH:mm:ss". */
    val wakeTime: KPreferenceKey<TimeOfDay> = object : KPreferenceKey<TimeOfDay>("tide.time.alarm_clock", TimeOfDay(8, 0, 0)) {
        override fun read(preferences: SharedPreferences): TimeOfDay =
                TimeOfDay.parse(preferences.getString(key, null)) ?: def

        override fun write(editor: SharedPreferences.Editor, value: TimeOfDay): Boolean {
            editor.putString(key, value.toString())
            return true
        }
    }

    /** Length of a nap in minutes. */
    val napDuration = KLongKey("tide.time.nap_duration_mins", 30L)
}
