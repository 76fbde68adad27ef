package io.moreless.tide2.common.graphics.drawable

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/**
 * The focus screens' scene overlay (FocusActivity.createSceneOverlay): layers addressed by id (the scene mask and
 * the break page), whose overall alpha fades between the focus phase (hidden) and the breaks (shown).
 */
class SceneLayerDrawable(layers: Array<Drawable>) : LayerDrawable(layers) {

    private var alphaAnimator: ValueAnimator? = null

    /** Sets the overlay's alpha (0-1), fading to it over 300 ms when [animate]. */
    fun setAlpha(alpha: Float, animate: Boolean) {
        alphaAnimator?.cancel()
        val target = (alpha.coerceIn(0f, 1f) * 255).toInt()
        if (!animate) {
            setAlpha(target)
            return
        }
        alphaAnimator = ValueAnimator.ofInt(getAlpha(), target).apply {
            duration = 300L
            addUpdateListener { setAlpha(it.animatedValue as Int) }
            start()
        }
    }

    /** FocusLockActivity's name for [setAlpha]. */
    fun setOverlayAlpha(alpha: Float, animate: Boolean) = setAlpha(alpha, animate)
}
