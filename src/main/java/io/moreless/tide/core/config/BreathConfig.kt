package io.moreless.tide.core.config

import java.util.concurrent.TimeUnit

/**
 * Breath settings, from the keys in bundle.AppPrefs.BreathPrefs. The guide sound is the scene
 * played under the session; cue sounds and haptics mark each step.
 */
data class BreathConfig(
    var duration: Long = TimeUnit.MINUTES.toMillis(1),
    var guideSoundEnabled: Boolean = true,
    var guideHapticsEnabled: Boolean = true,
    var soundEnabled: Boolean = true,
    var soundSceneId: String = "preset_breath_spring",
    var wakeLockEnabled: Boolean = true
) {
  val guideSound: Boolean get() = soundEnabled
  val cueSound: Boolean get() = guideSoundEnabled
  val haptics: Boolean get() = guideHapticsEnabled
  val sceneId: String get() = soundSceneId
}
