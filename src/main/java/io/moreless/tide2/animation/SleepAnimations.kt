package io.moreless.tide2.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import io.moreless.tide.timer.model.TimerState

/**
 * Animations of the sleep screen's views (their target is set when they run) and the stage of a state change
 * they are registered for: 1 a state shown as it is, 2 leaving IDLE (a sleep starts), 3 back to IDLE (it ended),
 * 0 any other change (no animation: the visibility is set at once).
 */
object SleepAnimations {

    fun transitionStage(state: TimerState, oldState: TimerState): Int = when {
        state == oldState -> 1
        oldState == TimerState.IDLE -> 2
        state == TimerState.IDLE -> 3
        else -> 0
    }

    fun modeLabelsEnter(): Animator = fade(0f, 1f, 300L, 300L)

    fun modeLabelsReturn(): Animator = fade(0f, 1f, 300L, 600L)

    fun fadeOut(duration: Long): Animator = fade(1f, 0f, duration)

    fun beginEnter(): Animator = fadeScale(0f, 1f, 0.8f, 1f, 500L, 300L)

    fun beginExit(): Animator = fadeScale(1f, 0f, 1f, 1.2f, 500L)

    fun beginReturn(): Animator = fadeScale(0f, 1f, 0.8f, 1f, 500L, 500L)

    /** The start button's slow breathing, repeated until cancelled. */
    fun beginBreathing(): ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(null as Any?,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.06f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.06f, 1f)).apply {
        duration = 3000L
        repeatCount = ValueAnimator.INFINITE
    }

    fun hintEnter(): Animator = fade(0f, 1f, 500L, 500L)

    fun scenesEnter(): Animator = fade(0f, 1f, 500L)

    fun setupEnter(): Animator = fade(0f, 1f, 500L, 300L)

    fun setupExit(): Animator = fade(1f, 0f, 300L)

    fun clockEnter(): Animator = fade(0f, 1f, 500L, 300L)

    fun clockExit(): Animator = fade(1f, 0f, 300L)

    /** Dims the toolbar to [alpha] while a sleep runs. */
    fun toolbarFade(alpha: Float): AnimatorSet = AnimatorSet().apply {
        play(ObjectAnimator.ofFloat(null, View.ALPHA, alpha))
        duration = 500L
    }

    fun toolbarRestore(): AnimatorSet = toolbarFade(1f)

    private fun fade(from: Float, to: Float, duration: Long, delay: Long = 0L): Animator =
            ObjectAnimator.ofFloat(null, View.ALPHA, from, to).apply {
                this.duration = duration
                startDelay = delay
            }

    private fun fadeScale(from: Float, to: Float, fromScale: Float, toScale: Float, duration: Long, delay: Long = 0L): Animator =
            ObjectAnimator.ofPropertyValuesHolder(null as Any?, PropertyValuesHolder.ofFloat(View.ALPHA, from, to),
                    PropertyValuesHolder.ofFloat(View.SCALE_X, fromScale, toScale),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, fromScale, toScale)).apply {
                this.duration = duration
                startDelay = delay
            }
}
