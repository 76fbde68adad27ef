package io.moreless.tide2.model

import android.content.Context
import android.graphics.PointF
import io.moreless.tide.timer.model.TimerSegment
import io.moreless.tide.timer.state.BreathState
import io.moreless.tide2.R
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * A breathing pattern, named by its step lengths in seconds ("4-7-8-0": inhale 4, hold 7, exhale
 * 8, no hold after): a preparation, the cycle repeated for the session and an ending. The speed
 * setting (AppPrefs.BreathPrefs.getFrequencyPref, in percent of the pattern's own pace, range in
 * [actions]) scales every step.
 */
class BreathMode(val id: String, val pattern: Pattern, val actions: Frequency) {

  /** Name of the mode, the same as its id. */
  val mode: String get() = id

  class Pattern(val preparation: List<Step>, val cycle: List<Step>, val ending: List<Step>)

  /** One step of the pattern; duration in seconds, sound an asset under sounds/ (cue sound). */
  class Step(val type: Type, val duration: Float, val sound: String? = null) {
    /** Length in ms at a tempo (2 = twice as fast). */
    fun duration(tempo: Float): Long = (duration * 1000 / (if (tempo > 0f) tempo else 1f)).toLong()

    /** The guide text of the step; none for a break. */
    fun getDescription(context: Context): Description? = when (type) {
      Type.INHALE -> Description(context.getString(R.string.label_breath_step_inhale))
      Type.HOLD -> Description(context.getString(R.string.label_breath_step_hold))
      Type.EXHALE -> Description(context.getString(R.string.label_breath_step_exhale))
      Type.BREAK -> null
    }

    enum class Type(val timerType: TimerSegment.Type) {
      INHALE(TimerSegment.Type.INHALE), HOLD(TimerSegment.Type.HOLD), EXHALE(TimerSegment.Type.EXHALE),
      BREAK(TimerSegment.Type.BREAK)
    }
  }

  /** Speed setting in percent of the written pace: default and allowed range. */
  class Frequency(val defaultValue: Int, val minValue: Int, val maxValue: Int)

  class Info(val title: String)

  /** The bubble's radial gradient: its colours (first at the start point, last at the rim) and start point (0..1). */
  class Style(val colors: IntArray, val colorStartPoint: PointF)

  /** Colours of the breath page while the mode runs. */
  class Theme(val backgroundColor: Int)

  val theme: Theme get() = Theme(0xFF17324D.toInt())

  val style: Style get() = Style(intArrayOf(0xFF9FD3F2.toInt(), 0xFF4FA3D9.toInt()), PointF(0.5f, 0.25f))

  class Description(val title: String, val subtitle: String? = null, val introduction: String? = null)

  /** Texts of the mode's page: its name, its cycle (step names and seconds) and how to follow it. */
  fun getDescription(context: Context): Description = Description(id,
      pattern.cycle.mapNotNull { step -> step.getDescription(context)?.let { "${it.title} ${step.duration.roundToInt()}" } }
          .joinToString(" · "), context.getString(R.string.guide_summary_breath))

  /** Tempo of the timer for a speed setting (100 = as written). */
  fun speedFor(frequency: Int): Float = frequency.coerceIn(actions.minValue, actions.maxValue) / 100f

  /** Cycles that fit in the duration at the speed; at least one. */
  fun loopsFor(speed: Float, duration: Long, unit: TimeUnit): Int {
    val cycle = pattern.cycle.sumOf { (it.duration * 1000 / speed).toDouble() }
    if (cycle <= 0) return 1
    return (unit.toMillis(duration) / cycle).roundToInt().coerceAtLeast(1)
  }

  fun stepsFor(state: BreathState): List<Step>? = when (state) {
    BreathState.PREPARATION -> pattern.preparation
    BreathState.CYCLE -> pattern.cycle
    BreathState.FINALE -> pattern.ending
    BreathState.IDLE -> null
  }

  fun info(context: Context): Info = Info(context.getString(R.string.stat_title_breath_ongoing) + " " + id)

  companion object {
    private fun cycleOf(name: String): List<Step> {
      val (inhale, hold, exhale, rest) = name.split("-").map { it.toFloat() }
      return listOfNotNull(Step(Step.Type.INHALE, inhale), if (hold > 0) Step(Step.Type.HOLD, hold) else null,
          Step(Step.Type.EXHALE, exhale), if (rest > 0) Step(Step.Type.BREAK, rest) else null)
    }

    /** The mode of a name such as "4-7-8-0"; null when the name is no pattern. */
    fun find(context: Context, name: String): BreathMode? {
      val parts = name.split("-")
      if (parts.size != 4 || parts.any { it.toFloatOrNull() == null }) return null
      return BreathMode(name, Pattern(listOf(Step(Step.Type.BREAK, 3f)), cycleOf(name),
          listOf(Step(Step.Type.BREAK, 3f))), Frequency(100, 50, 150))
    }

    fun load(context: Context, name: String): BreathMode = find(context, name)
        ?: throw IllegalArgumentException("No breath mode $name")
  }
}
