package io.moreless.tide2.preference

import io.moreless.tide2.constant.preference.AlarmKeys
import io.moreless.tide2.constant.preference.TimerKeys
import io.moreless.tide2.model.BreathMode
import org.mariotaku.kpreferences.KBooleanKey
import org.mariotaku.kpreferences.KIntKey
import org.mariotaku.kpreferences.KLongKey
import org.mariotaku.kpreferences.KStringKey

/** Preference keys of the breath screens and service (the keys of AppPrefs.BreathPrefs). */
object PreferenceKeys {
  /** Whether sessions shorter than one cycle are kept as records. */
  val keepShortRecords = KBooleanKey("tide.debug.keep_short_records", false)

  object Breath {
    /** Background (scene) sound under the session. */
    val guideSound = KBooleanKey("tide.breath.sound_enabled", true)

    /** Cue sound of each step. */
    val cueSound = KBooleanKey("tide.breath.guide_sound_enabled", true)

    val haptics = KBooleanKey("tide.breath.guide_haptics_enabled", true)

    val sceneId = KStringKey("tide.breath.sound_scene_id", "preset_breath_spring")

    val durationMins = KIntKey("tide.breath.duration_mins", 1)

    val wakeLock = KBooleanKey("tide.breath.wake_lock", true)

    /** Speed of a mode in percent of its pace. */
    fun speedKey(mode: BreathMode) = KIntKey("tide.breath.frequency_" + mode.mode, mode.actions.defaultValue,
        IntRange(mode.actions.minValue, mode.actions.maxValue))
  }

  object Session {
    /** Start of the running breath session, -1 when none runs. */
    val breathStartTime = KLongKey("tide.session.breath_start_time", -1L)
  }

  /** The sleep screen's keys: the type ("sleep" or "nap") started by the sleep screen. */
  object Sleep {
    val type = TimerKeys.sleepType
  }

  /** The alarm of a sleep (clock time) and of a nap (length in minutes). */
  object Alarm {
    val wakeTime = AlarmKeys.wakeTime

    val napDuration = AlarmKeys.napDuration
  }
}
