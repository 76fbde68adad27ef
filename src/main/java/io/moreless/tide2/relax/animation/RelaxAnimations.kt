package io.moreless.tide2.relax.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

/** Animations of the relax page; the target view is set by the caller. */
object RelaxAnimations {
    /** Rises 24 dp into place while it fades in; [view] gives the display density. */
    @JvmStatic
    fun createEntrance(view: View): Animator = ObjectAnimator.ofPropertyValuesHolder(null as Any?,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 24 * view.resources.displayMetrics.density, 0f)).apply {
        duration = 400L
        interpolator = LinearOutSlowInInterpolator()
    }
}
