/*
 * Copies the breath settings stored in the shared preferences into a BreathConfig, setting one
 * config property from each preference key.
 */
package io.moreless.tide2.extension.model

import android.content.SharedPreferences
import io.moreless.tide.core.config.BreathConfig
import io.moreless.tide2.preference.PreferenceKeys
import org.mariotaku.kpreferences.get
import java.util.concurrent.TimeUnit

/** Reads the breath settings from the preferences. */
fun BreathConfig.readFrom(preferences: SharedPreferences) {
  // The duration is stored as whole minutes and converted to milliseconds, so 5 minutes becomes
  // 300000 ms.
  duration = TimeUnit.MINUTES.toMillis(preferences[PreferenceKeys.Breath.durationMins].toLong())
  guideSoundEnabled = preferences[PreferenceKeys.Breath.cueSound]
  guideHapticsEnabled = preferences[PreferenceKeys.Breath.haptics]
  soundEnabled = preferences[PreferenceKeys.Breath.guideSound]
  soundSceneId = preferences[PreferenceKeys.Breath.sceneId]
  wakeLockEnabled = preferences[PreferenceKeys.Breath.wakeLock]
}
