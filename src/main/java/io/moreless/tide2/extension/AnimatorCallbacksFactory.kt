package io.moreless.tide2.extension

import android.animation.Animator

/** Kotlin form of [AnimatorCallbacks] with its callbacks named; the ones left out are ignored. */
fun AnimatorCallbacks(repeatCallback: ((Animator) -> Unit)? = null, endCallback: ((Animator) -> Unit)? = null,
        cancelCallback: ((Animator) -> Unit)? = null, pauseCallback: ((Animator) -> Unit)? = null,
        startCallback: ((Animator) -> Unit)? = null, resumeCallback: ((Animator) -> Unit)? = null): AnimatorCallbacks =
        JavaAnimatorCallbacks(repeatCallback, endCallback, cancelCallback, pauseCallback, startCallback, resumeCallback)

private typealias JavaAnimatorCallbacks = AnimatorCallbacks

/** An animator listener of the start, end and cancel callbacks given. */
fun SimpleAnimatorListener(onEnd: ((Animator) -> Unit)? = null, onStart: ((Animator) -> Unit)? = null,
        onCancel: ((Animator) -> Unit)? = null): AnimatorCallbacks =
        AnimatorCallbacks(endCallback = onEnd, startCallback = onStart, cancelCallback = onCancel)
