package io.moreless.tide.timer.model

import java.util.concurrent.TimeUnit

/**
 * Focus settings, loaded from the keys in bundle.AppPrefs.FocusPrefs. Durations in ms.
 * Work mode turns breaks on: a short break after each focus and a long break after every
 * longBreakInterval focus phases; automaticBreak and automaticFocus start the next phase.
 */
data class TimerConfig(
    var focusDuration: Long = TimeUnit.MINUTES.toMillis(25),
    var workMode: Boolean = false,
    var automaticFocus: Boolean = false,
    var automaticBreak: Boolean = false,
    var shortBreakDuration: Long = TimeUnit.MINUTES.toMillis(5),
    var longBreakDuration: Long = TimeUnit.MINUTES.toMillis(15),
    var longBreakInterval: Int = 4,
    /** Minutes to wait before an automatic focus starts. */
    var automaticFocusInterval: Int = 0,
    var wakeLock: Boolean = true,
    var soundEnabled: Boolean = true,
    var sceneId: String = "preset_focus_ocean",
    var volume: Int = 80,
    var mixWithMusic: Boolean = true,
    var immersiveMode: Boolean = false,
    var notifyOnSilent: Boolean = true,
    var vibrationEnabled: Boolean = true,
    var keepInBackground: Boolean = false,
    var flipToFocus: Boolean = false
) {
  val isFocusEnabled: Boolean get() = soundEnabled
  val isBreakEnabled: Boolean get() = workMode
  val isSilent: Boolean get() = mixWithMusic
  val isKeepAlive: Boolean get() = keepInBackground
  val isImmersive: Boolean get() = immersiveMode
  val isStrict: Boolean get() = flipToFocus
  val isResumeInApp: Boolean get() = immersiveMode
  val isKeepScreenOn: Boolean get() = wakeLock
  val useMediaStream: Boolean get() = notifyOnSilent
  val vibrate: Boolean get() = vibrationEnabled
  val autoStart: Boolean get() = automaticFocus
}
