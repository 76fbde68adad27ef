/*
 * Gives Kotlin callers extension and vararg forms of the animator helpers, each passing its
 * receiver and arguments straight to AnimatorSetsKt or AnimatorUtilsKt. The with* calls return the
 * caller's own animator type T, so settings can be chained before a start. Only repeatForever does
 * its own work: it adds a listener that restarts the animator after each end and uses a flag to
 * tell a cancel from a normal end.
 */
package io.moreless.tide2.extension.animation

import android.view.ViewPropertyAnimator
import android.animation.Animator
import android.animation.TimeInterpolator
import java.util.concurrent.TimeUnit

// Kotlin forms of the animator helpers in AnimatorSetsKt and AnimatorUtilsKt.

fun sequence(vararg animators: Animator) = AnimatorSetsKt.sequence(*animators)

fun together(vararg animators: Animator) = AnimatorSetsKt.together(*animators)

fun <T : Animator> T.withDuration(duration: Long, unit: TimeUnit): T = AnimatorUtilsKt.withDuration(this, duration, unit)

fun <T : Animator> T.withTarget(target: Any?): T = AnimatorUtilsKt.withTarget(this, target)

fun Animator.prepareStart() = AnimatorUtilsKt.prepareStart(this)

/**
 * Every callback defaults to null, so a caller names only the events it needs, as in
 * withListeners(onEnd = { ... }).
 */
fun ViewPropertyAnimator.withListeners(onStart: ((Animator) -> Unit)? = null, onEnd: ((Animator) -> Unit)? = null,
    onCancel: ((Animator) -> Unit)? = null, onRepeat: ((Animator) -> Unit)? = null, onPause: ((Animator) -> Unit)? = null,
    onResume: ((Animator) -> Unit)? = null): ViewPropertyAnimator =
    AnimatorUtilsKt.withListeners(this, onStart, onEnd, onCancel, onRepeat, onPause, onResume)

fun Animator.findTarget(): Any? = AnimatorUtilsKt.findTarget(this)

fun <T : Animator> T.withInterpolator(interpolator: TimeInterpolator): T = AnimatorUtilsKt.withInterpolator(this, interpolator)

fun <T : Animator> T.withStartDelay(startDelay: Long, unit: TimeUnit): T = AnimatorUtilsKt.withStartDelay(this, startDelay, unit)

fun <T : Animator> T.withListeners(onStart: ((Animator) -> Unit)? = null, onEnd: ((Animator) -> Unit)? = null,
    onCancel: ((Animator) -> Unit)? = null, onRepeat: ((Animator) -> Unit)? = null, onPause: ((Animator) -> Unit)? = null,
    onResume: ((Animator) -> Unit)? = null): T =
    AnimatorUtilsKt.withListeners(this, onStart, onEnd, onCancel, onRepeat, onPause, onResume)

/** Start delay plus duration, in ms. */
fun Animator.computeTotalDuration(): Long = AnimatorUtilsKt.getTotalDuration(this)

fun Animator.rewind() = AnimatorUtilsKt.rewind(this)

fun Animator.repeat(count: Int) = AnimatorUtilsKt.repeat(this, count)

/** Starts the animator again each time it ends, until it is cancelled. */
fun Animator.repeatForever() {
    addListener(object : android.animation.AnimatorListenerAdapter() {
        // An animator that is cancelled still reports onAnimationEnd right after
        // onAnimationCancel, so without this flag a cancel would restart it instead of stopping
        // the loop.
        private var cancelled = false

        override fun onAnimationStart(animation: Animator) {
            // Cleared on each start, so an animator that was cancelled loops again once it is
            // started anew.
            cancelled = false
        }

        override fun onAnimationCancel(animation: Animator) {
            cancelled = true
        }

        override fun onAnimationEnd(animation: Animator) {
            // Calling start here fires onAnimationStart again, which keeps the flag false for the
            // next round.
            if (!cancelled) animation.start()
        }
    })
}

/** The object the animator animates (for a set, its first child's). */
val Animator.animationTarget: Any? get() = findTarget()
