package io.moreless.tide2.extension

import android.animation.Animator

/** Kotlin form of [AnimatorCallbacks] with its callbacks named; the ones left out are ignored. */
fun AnimatorCallbacks(repeatCallback: ((Animator) -> Unit)? = null, endCallback: ((Animator) -> Unit)? = null,
        cancelCallback: ((Animator) -> Unit)? = null, pauseCallback: ((Animator) -> Unit)? = null,
        startCallback: ((Animator) -> Unit)? = null, resumeCallback: ((Animator) -> Unit)? = null): AnimatorCallbacks =
        JavaAnimatorCallbacks(repeatCallback, endCallback, cancelCallback, pauseCallback, startCallback, resumeCallback)

private typealias JavaAnimatorCallbacks = AnimatorCallbacks
