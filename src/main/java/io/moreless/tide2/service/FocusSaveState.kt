package io.moreless.tide2.service

import com.squareup.moshi.Json

/**
 * The focus timer's state saved across restarts (AppPrefs.StatePrefs.focusStatePref, as JSON);
 * FocusTimerService names it SaveState.
 */
data class FocusSaveState(
    val mode: Mode?,
    val current: Counts?,
    val total: Counts?
) {

  /**
   * These JSON names are the stored keys. Renaming them stops earlier saved states from parsing.
   */
  enum class Mode {
    @Json(name = "focus") FOCUS,
    @Json(name = "short_break") SHORT_BREAK,
    @Json(name = "long_break") LONG_BREAK
  }

  /**
   * These JSON names are the stored keys of the saved counts.
   */
  data class Counts(
      @field:Json(name = "focus") val focus: Int = 0,
      @field:Json(name = "short_break") val shortBreak: Int = 0,
      @field:Json(name = "long_break") val longBreak: Int = 0
  )
}
