package io.moreless.tide.meditation.settings

/**
 * Relax and meditation playback settings, from the keys in bundle.AppPrefs.MeditationPrefs.
 * The background sound stops autoStopTimeout ms after the meditation (-1 never); volume is the
 * background volume in percent while a meditation plays.
 */
data class MeditationSettings(
    var backgroundDurationMillis: Long = -1L,
    var soundEnabled: Boolean = true,
    var volume: Int = 80,
    var soundSceneId: String = "preset_focus_muse",
    var meditationVolume: Int = 100
) {
  val autoStopTimeout: Long get() = backgroundDurationMillis
  val backgroundEnabled: Boolean get() = soundEnabled
  val sceneId: String get() = soundSceneId

  fun backgroundVolume(meditationPlaying: Boolean): Int = if (meditationPlaying) volume else 100
}
