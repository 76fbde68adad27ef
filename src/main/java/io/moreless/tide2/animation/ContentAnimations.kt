package io.moreless.tide2.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

/** Animations of a screen's main content; the target view is set by the caller. */
object ContentAnimations {
    /** The content grows in from 90% while it fades in. */
    fun createEnterAnimation(): Animator = ObjectAnimator.ofPropertyValuesHolder(null as Any?,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.9f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.9f, 1f)).apply {
        duration = 400L
        interpolator = LinearOutSlowInInterpolator()
    }
}
