package io.moreless.tide2.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import java.util.concurrent.TimeUnit

/** Animations of the guides and hints that appear over a screen; the target view is set by the caller. */
object GuideAnimations {
    const val DEFAULT_DURATION = 300L

    /** Fades the target in from transparent over [duration], after [delay]. */
    fun fadeIn(duration: Long = DEFAULT_DURATION, durationUnit: TimeUnit = TimeUnit.MILLISECONDS,
               delay: Long = 0L, delayUnit: TimeUnit = TimeUnit.MILLISECONDS): Animator =
            ObjectAnimator.ofFloat(null, View.ALPHA, 0f, 1f).apply {
                this.duration = durationUnit.toMillis(duration)
                startDelay = delayUnit.toMillis(delay)
            }

    /** Fades the target out to transparent over [duration]. */
    fun fadeOut(duration: Long = DEFAULT_DURATION, durationUnit: TimeUnit = TimeUnit.MILLISECONDS): Animator =
            ObjectAnimator.ofFloat(null, View.ALPHA, 1f, 0f).apply { this.duration = durationUnit.toMillis(duration) }

    /** The system's animator duration scale (developer options), 1 when unset. */
    fun getAnimatorDurationScale(resolver: android.content.ContentResolver): Float =
            android.provider.Settings.Global.getFloat(resolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 1f)

    /** A hand nudging the target sideways and back, as a swipe would (the caller repeats it). */
    fun swipeHint(target: View): Animator {
        val distance = -48f * target.resources.displayMetrics.density
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_X, 0f, distance, 0f).apply { duration = 1500L }
    }
}
